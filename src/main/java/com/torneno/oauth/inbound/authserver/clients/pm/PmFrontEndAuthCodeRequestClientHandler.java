/*
 * Handles authorization requests for the process mining front-end client and, when all checks
 * pass, records a GrantedAuthorization that the token exchange later verifies. supportsClient
 * selects this handler by client id; authorize then validates the redirect URI, the response type
 * and the PKCE challenge in that order, and finally checks the logged-in user through UserCheck.
 * Each failure writes an error to the servlet response and yields an empty Optional, so a present
 * result means nothing has been written to the response. Redirect URI errors are sent without
 * redirecting, while later errors redirect back to the already validated URI.
 */
package com.torneno.oauth.inbound.authserver.clients.pm;

import com.torneno.oauth.inbound.authserver.AuthCodeRequestClientHandler;
import com.torneno.oauth.inbound.authserver.AuthzServerUtils;
import com.torneno.oauth.inbound.authserver.DefaultGrantedAuthorization;
import com.torneno.oauth.inbound.authserver.GrantedAuthorization;
import com.torneno.oauth.inbound.authserver.clients.UserCheck;
import com.torneno.security.auth.SecurityContext;
import com.torneno.security.auth.SecurityContextProvider;
import com.google.common.base.Strings;
import com.nimbusds.oauth2.sdk.AuthorizationErrorResponse;
import com.nimbusds.oauth2.sdk.AuthorizationRequest;
import com.nimbusds.oauth2.sdk.ErrorObject;
import com.nimbusds.oauth2.sdk.OAuth2Error;
import com.nimbusds.oauth2.sdk.ResponseType;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.http.ServletUtils;
import com.nimbusds.oauth2.sdk.pkce.CodeChallengeMethod;

import java.io.IOException;
import java.net.URI;
import java.util.Optional;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PmFrontEndAuthCodeRequestClientHandler  implements AuthCodeRequestClientHandler {

    private static final Logger LOG = LoggerFactory.getLogger(PmFrontEndAuthCodeRequestClientHandler.class);

    private final ProcessMiningFrontEndClientConfig clientConfig;
    private final UserCheck userCheck;
    private final SecurityContextProvider securityContextProvider;


    public PmFrontEndAuthCodeRequestClientHandler(ProcessMiningFrontEndClientConfig clientConfig, UserCheck userCheck,
                                                  SecurityContextProvider securityContextProvider)
    {

        this.clientConfig = clientConfig;
        this.userCheck = userCheck;
        this.securityContextProvider = securityContextProvider;
    }

    @Override
    public boolean supportsClient( String clientId)
    {
        // Case is ignored, so "PM-Client" and "pm-client" both select this handler; a null
        // clientId gives false.
        if( clientConfig.getClientId().equalsIgnoreCase(clientId))
        {
            LOG.debug("Handler will process auth code request for client id {}",clientId);
            return true;
        }

        LOG.debug("Handler will ignore client id {} since it only supports client id {}.", clientId, clientConfig.getClientId() );
        return false;
    }

    @Override
    public Optional<GrantedAuthorization> authorize(AuthorizationRequest authorizationRequest, HttpServletResponse response) throws IOException {

        GrantedAuthorization grantedAuthorization = null;

        URI actualRedirectUri = authorizationRequest.getRedirectionURI();
        String actualRedirectUriStr = actualRedirectUri == null ? null : authorizationRequest.getRedirectionURI().toString();
        // A missing or blank redirect URI cannot be redirected to, so the error is written
        // straight to the response instead.
        if(Strings.isNullOrEmpty(actualRedirectUriStr))
        {
            AuthzServerUtils.sendAuthzRequestErrorWithoutRedirect(response, LOG,
                    "Redirect uri for client {} is null or empty: {}.", clientConfig.getClientId(), actualRedirectUri);
        }
        else if(!clientConfig.isRedirectUriValid(actualRedirectUri))
        {
            // An unregistered redirect URI is not used as an error destination either, so this
            // error is also sent without redirecting.
            AuthzServerUtils.sendAuthzRequestErrorWithoutRedirect(response, LOG,
                    "Invalid redirect uri {} for client {}", actualRedirectUriStr, clientConfig.getClientId());
        }
        else if(null == authorizationRequest.getResponseType())
        {
            // From here on the redirect URI has passed validation, so errors go back to the client
            // by redirect, carrying the OAuth error code and the request's state.
            sendErrorWithRedirect(authorizationRequest, OAuth2Error.INVALID_REQUEST, response,
                    "Code response type is null for client {}.", clientConfig.getClientId());
        }
        else if( !ResponseType.CODE.equals(authorizationRequest.getResponseType()) )
        {
            sendErrorWithRedirect(authorizationRequest, OAuth2Error.UNSUPPORTED_RESPONSE_TYPE, response,
                    "Only Code response type is allowed for client {}, Received: {}.", clientConfig.getClientId(), authorizationRequest.getResponseType());
        }
        else if( null == authorizationRequest.getCodeChallenge() )
        {
            // A challenge must be present and use S256, because the token exchange only recomputes
            // S256 challenges.
            sendErrorWithRedirect(authorizationRequest, OAuth2Error.INVALID_REQUEST, response,
                    "Code challenge is required for client {}.", clientConfig.getClientId());
        }
        else if( !CodeChallengeMethod.S256.equals(authorizationRequest.getCodeChallengeMethod()) )
        {
            sendErrorWithRedirect(authorizationRequest, OAuth2Error.INVALID_REQUEST, response,
                    "Only S256 code challenge is allowed for client {}, Received: {}.", clientConfig.getClientId(), authorizationRequest.getCodeChallengeMethod());
        }
        else {
            // The user comes from the current security context, not from the request, so the code
            // is issued to whoever is logged in.
            SecurityContext securityContext = securityContextProvider.get();
            String loggedInUsername = securityContext.getName();
            String loggedInUuid = securityContext.getUserUuid();
            boolean userIsAuthorized = userCheck.isUserAuthorized(loggedInUsername);
            Optional<String> authorizedUser = userIsAuthorized ? Optional.of(loggedInUuid) : Optional.empty();

            if (authorizedUser.isPresent()) {
                grantedAuthorization = createGrantedAuthorization( authorizedUser.get(), authorizationRequest );
            }
            else {
                // A logged-in user who fails UserCheck gets access_denied redirected to the
                // client, and no authorization is recorded.
                sendErrorWithRedirect(authorizationRequest, OAuth2Error.ACCESS_DENIED, response, "User {} was not authorized for client {}.",
                        loggedInUsername, clientConfig.getClientId());
            }
        }

        // Null unless the success branch ran, so every error path returns an empty Optional.
        return Optional.ofNullable(grantedAuthorization);
    }

    private GrantedAuthorization createGrantedAuthorization( String userUuid,
                                                             AuthorizationRequest authorizationRequest)
    {
        // The current HTTP session id ties the code to this login; the token exchange refuses the
        // code once that session is unknown or expired.
        String sessionId = AuthzServerUtils.getSessionIdFromHttpSession();
        URI redirectUri = authorizationRequest.getRedirectionURI();

        // The challenge, state (when sent) and redirect URI are kept so the token exchange can
        // verify the verifier and the redirect URI against them.
        DefaultGrantedAuthorization.Builder builder = DefaultGrantedAuthorization.newSessionBackedGrantAuthorization(userUuid, sessionId)
                .withCodeChallenge(authorizationRequest.getCodeChallenge().getValue())
                .withRedirectUri(redirectUri);
        // State is optional in the request, so it is stored only when sent.
        if (authorizationRequest.getState() != null) {
            builder = builder.withState(authorizationRequest.getState().getValue());
        }

        Scope scopes = authorizationRequest.getScope();
        // Each requested scope is stored separately; a null scope stores none.
        if(scopes != null)
        {
            for(String scope : scopes.toStringList())
            {
                builder = builder.withScope(scope);
            }
        }

        return builder.build();
    }


    private void sendErrorWithRedirect(AuthorizationRequest request,
                                              ErrorObject errorObject,
                                              HttpServletResponse response,
                                              String logMessage,
                                              Object... logParams) throws IOException
    {
        LOG.error(logMessage,logParams);
        // The error response carries the request's redirect URI, state and response mode, so the
        // client receives the error the same way it would have received a code.
        AuthorizationErrorResponse errorResponse =  new AuthorizationErrorResponse(request.getRedirectionURI(),
                errorObject, request.getState(), request.getResponseMode());
        // Copies the status, headers and body of the Nimbus response into the servlet response.
        ServletUtils.applyHTTPResponse(errorResponse.toHTTPResponse(), response);
    }

}
