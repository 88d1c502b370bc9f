/*
 * Decides whether a token request presenting an authorization code may be granted, by comparing it
 * with the GrantedAuthorization recorded when the code was issued. isAuthorized runs a fixed chain
 * of checks and returns false at the first failure, logging why. The recorded session must still
 * be live, the grant must be an authorization code grant, and the PKCE verifier must hash to the
 * stored challenge. The recorded user must resolve to a username that passes UserCheck, the
 * request must carry no scopes, the redirect URI must equal the recorded one, and the client id
 * must match the configured front-end client.
 */
package com.torneno.oauth.inbound.authserver.clients;

import com.torneno.oauth.inbound.AppianSessionRegistryAdapter;
import com.torneno.oauth.inbound.OAuthUserService;
import com.torneno.oauth.inbound.authserver.GrantedAuthorization;
import com.torneno.oauth.inbound.authserver.clients.pm.ProcessMiningFrontEndClientConfig;
import com.torneno.oauth.inbound.authserver.tokens.AuthCodeCheck;
import com.nimbusds.oauth2.sdk.AuthorizationCodeGrant;
import com.nimbusds.oauth2.sdk.GrantType;
import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.pkce.CodeChallenge;
import com.nimbusds.oauth2.sdk.pkce.CodeChallengeMethod;
import com.nimbusds.oauth2.sdk.pkce.CodeVerifier;

import java.net.URI;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.session.SessionInformation;

public class AuthCodeCheckImpl implements AuthCodeCheck {
    private static final Logger LOG = LoggerFactory.getLogger(AuthCodeCheckImpl.class);

    /**
     * The incoming token request under judgement; most checks read from it, and it is fixed at
     * construction, so one instance serves a single request.
     */
    private final TokenRequest tokenRequest;
    private final UserCheck userCheck;
    private final AppianSessionRegistryAdapter appianSessionRegistry;
    private final ProcessMiningFrontEndClientConfig clientConfig;
    private final OAuthUserService oAuthUserService;

    public AuthCodeCheckImpl(TokenRequest tokenRequest, UserCheck userCheck, AppianSessionRegistryAdapter appianSessionRegistry
            ,ProcessMiningFrontEndClientConfig clientConfig , OAuthUserService oAuthUserService)
    {
        this.tokenRequest = tokenRequest;
        this.userCheck = userCheck;
        this.appianSessionRegistry = appianSessionRegistry;
        this.clientConfig = clientConfig;
        this.oAuthUserService = oAuthUserService;
    }

    @Override
    public  boolean isAuthorized(GrantedAuthorization grantedAuthorization)
    {
        // The session id is captured when the code is issued; without it the code cannot be tied
        // to a live login, so the request is refused.
        Optional<String> sessionId = grantedAuthorization.getSessionId();

        if(!sessionId.isPresent())
        {
            LOG.error("Unexpected error, No session id was set at the time of auth code generation.", grantedAuthorization.getUserUuid());
            return false;
        }

        SessionInformation sessionInformation = appianSessionRegistry.getSessionInformation(sessionId.get());

        // A null result means the registry does not know the session, and an expired one has been
        // marked as ended; either way the code is no longer backed by an active session.
        if(sessionInformation == null || sessionInformation.isExpired()) {
            LOG.error("Session not found or has expired.");
            return false;
        }

        AuthorizationCodeGrant authorizationCodeGrant = (AuthorizationCodeGrant)tokenRequest.getAuthorizationGrant();
        GrantType grantType = authorizationCodeGrant.getType();

        if( grantType == null || !GrantType.AUTHORIZATION_CODE.equals(grantType))
        {
            LOG.error("Unsupported grant type {}, Expected: {}", grantType, GrantType.AUTHORIZATION_CODE);
            return false;
        }

        // PKCE is mandatory here: a code issued without a stored challenge, or a request without a
        // verifier, is refused rather than skipping the proof.
        Optional<String> codeChallenge = grantedAuthorization.getCodeChallenge();
        if( !codeChallenge.isPresent() )
        {
            LOG.error("Code challenge NOT found.");
            return false;
        }

        CodeVerifier codeVerifier = authorizationCodeGrant.getCodeVerifier();
        if( codeVerifier == null )
        {
            LOG.error("Code verifier NOT found.");
            return false;
        }

        /// only S256 is supported
        CodeChallenge computed = CodeChallenge.compute(CodeChallengeMethod.S256, codeVerifier);
        // The verifier is hashed with S256 (base64url of its SHA-256 digest) and must equal the
        // stored challenge exactly; the handler only issues codes for S256 challenges, so no other
        // method is tried.
        if( !codeChallenge.get().equals(computed.getValue()) )
        {
            LOG.error("Code challenge DO NOT match. Given: {}, Expected: {}",computed.getValue(), codeChallenge.get());
            return false;
        }

        String userUuidFromRequest =  grantedAuthorization.getUserUuid();
        if(null == userUuidFromRequest)
        {
            LOG.error("Unexpected, Configured UserUuid when auth code was generated is null.");
            return false;
        }

        // The lookup runs as admin; a result equal to the input uuid itself is treated as "no such
        // user", so a uuid "abc" that comes back as "abc" fails here.
        String usernameFromRequest = oAuthUserService.getUsernameFromUuidAsAdmin(userUuidFromRequest);
        if(userUuidFromRequest.equals(usernameFromRequest) )
        {
            LOG.error("Unable to find user uuid {}.", userUuidFromRequest);
            return false;
        }

        // The user is checked again at exchange time, so one deactivated or dropped from every
        // role between code issue and exchange is refused.
        if (!userCheck.isUserAuthorized(usernameFromRequest) ) {
            LOG.error("User with username of {} is not authorized.", usernameFromRequest);
            return false;
        }

        Scope scopes = tokenRequest.getScope();
        // A null or empty scope passes; any value, such as a single "read", fails the request.
        if(  scopes != null && !scopes.isEmpty() )
        {
            LOG.error("Unexpected Scope values; we don't support any scopes. Scopes: {}",scopes.toStringList());
            return false;
        }

        URI redirectUri =  authorizationCodeGrant.getRedirectionURI();
        if(null == redirectUri)
        {
            LOG.error("Redirect URI is null.");
            return false;
        }
        // Both URIs must be present and equal, so the code can only be redeemed with the redirect
        // URI recorded when it was issued.
        Optional<URI> configuredRedirectURI = grantedAuthorization.getRedirectURI();
        if(!configuredRedirectURI.isPresent())
        {
            LOG.error("Unexpected, No redirect uri was configured during auth code generation.");
            return false;
        }
        if( !(configuredRedirectURI.get()).equals(redirectUri))
        {
            LOG.error("Redirect uri mismatch. Given: {}, Expected",redirectUri, configuredRedirectURI.get());
            return false;
        }

        ClientID clientId = tokenRequest.getClientID();

        // Exact, case-sensitive match of the request's client id with the configured one; as the
        // last check, returning true here means every earlier rule held.
        if(clientConfig.getClientId().equals(clientId.getValue())) {
            return true;
        }

        LOG.error("Invalid client id. Given: {}, Expected: {}", clientId, clientConfig.getClientId());
        return false;
    }
}
