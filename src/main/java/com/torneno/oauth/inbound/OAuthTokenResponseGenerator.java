package com.torneno.oauth.inbound;

import com.torneno.oauth.inbound.authserver.tokens.TokenSet;
import com.torneno.oauth.inbound.monitor.OAuthAccessTokenResponseLogger;
import com.torneno.oauth.inbound.token.AccessTokenProviderImpl;
import com.nimbusds.oauth2.sdk.AccessTokenResponse;
import com.nimbusds.oauth2.sdk.ErrorObject;
import com.nimbusds.oauth2.sdk.GrantType;
import com.nimbusds.oauth2.sdk.TokenErrorResponse;
import com.nimbusds.oauth2.sdk.http.ServletUtils;
import com.nimbusds.oauth2.sdk.token.AccessToken;
import com.nimbusds.oauth2.sdk.token.BearerAccessToken;
import com.nimbusds.oauth2.sdk.token.RefreshToken;
import com.nimbusds.oauth2.sdk.token.Tokens;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.function.Supplier;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

/**
 * Class to apply a token or an error to an HTTP response
 */
public class OAuthTokenResponseGenerator {

    private static final Logger LOG = LoggerFactory.getLogger(OAuthTokenResponseGenerator.class);
    private static final String ERROR_URI_PROPERTY_KEY = "links.docs.security.dialog.webApi.authentication.oauth.clientCredentials";
    private URI errorUri;
    /**
     * This can be replaced through setNewDateSupplier, and it is used only to turn an absolute
     * access token expiration into seconds left.
     */
    private Supplier<Date> newDateSupplier = () -> Date.from(Instant.now());

    public OAuthTokenResponseGenerator(OAuthDocsLinkProvider oAuthDocsLinkProvider) {
        try {
            // On a malformed link errorUri stays null, and error responses are sent without an
            // error URI instead of construction failing.
            this.errorUri = new URI(oAuthDocsLinkProvider.getHelpDocLink(ERROR_URI_PROPERTY_KEY));
        } catch (URISyntaxException e) {
            LOG.error("Could not get help doc link for OAuth response", e);
        }
    }

    /**
     * Applies a token to an HTTP Response.
     *
     * @param token The token to apply to the response.
     * @param response HTTP response to apply the access token to.
     * @throws IOException error applying the token to the response
     */
    public void applyTokenToResponse(String token, HttpServletResponse response) throws IOException {
        // The lifetime is fixed at the access token's 900 seconds and sent as expires_in, with no
        // scope and no refresh token.
        AccessToken accessToken = new BearerAccessToken(token, AccessTokenProviderImpl.TOKEN_DURATION_IN_SECONDS, null);
        Tokens tokens = new Tokens(accessToken, null);
        AccessTokenResponse tokenResponse = new AccessTokenResponse(tokens);
        ServletUtils.applyHTTPResponse(tokenResponse.toHTTPResponse(), response);
    }

    /**
     * Applies the tokens in a {@link TokenSet} to an HTTP Response.
     *
     * @param tokenSet The {@link TokenSet} to send in the response.
     * @param response HTTP response to apply the access token to.
     * @throws IOException error applying the token to the response
     */
    public void applyTokenToResponse(TokenSet tokenSet, HttpServletResponse response) throws IOException {
        AccessToken accessToken;
        RefreshToken refreshToken = null;
        // The access token must be present in both branches, because get() throws on an empty
        // Optional.
        if (tokenSet.getAccessTokenExpirationTime().isPresent()) {
            // expires_in is the time left from now until expiration. For example, an expiration at
            // 10:15:00 with now at 10:00:30 gives 870. Only the seconds part of the Duration is
            // used, so fractions are dropped, and an expiration already passed yields zero or
            // less.
            Duration expiresDuration = Duration.between(
                newDateSupplier.get().toInstant(),
                tokenSet.getAccessTokenExpirationTime().get().toInstant());
            accessToken = new BearerAccessToken(tokenSet.getAccessToken().get(),
                expiresDuration.get(ChronoUnit.SECONDS),
                null);
        } else {
            // No expiration is known here, so no lifetime is sent.
            accessToken = new BearerAccessToken(tokenSet.getAccessToken().get());
        }

        // The refresh token is optional, and without one the response carries only the access
        // token.
        if (tokenSet.getRefreshToken().isPresent()) {
            refreshToken = new RefreshToken(tokenSet.getRefreshToken().get());
        }
        Tokens tokens = new Tokens(accessToken, refreshToken);
        AccessTokenResponse tokenResponse = new AccessTokenResponse(tokens);
        ServletUtils.applyHTTPResponse(tokenResponse.toHTTPResponse(), response);
    }

    /**
     * Applies an error to the HTTP response. Infers the type of error from the
     * {@link Exception} provided.
     *
     * @param exception The {@link Exception} found in the Authorization Server.
     * @param response HTTP response to apply the error to.
     * @param responseTime The time spent processing the request.
     * @throws IOException error applying the token to the response
     */
    public void applyErrorToResponse(Exception exception, HttpServletResponse response, long responseTime, GrantType grantType)
            throws IOException {
        TokenErrorResponse tokenErrorResponse;

        OAuthTokenErrorCode oAuthTokenErrorCode = OAuthTokenErrorCode.getOAuthTokenErrorCode(exception);
        // Ignored exceptions send only the standard error code and link, never the exception
        // message.
        if (oAuthTokenErrorCode.shouldExceptionBeIgnored()) {
            tokenErrorResponse = getCustomTokenErrorResponse(oAuthTokenErrorCode.getOAuth2Error(), grantType);
        } else {
            tokenErrorResponse = getCustomTokenErrorResponse(oAuthTokenErrorCode.getOAuth2Error(), exception, grantType);
        }
        ServletUtils.applyHTTPResponse(tokenErrorResponse.toHTTPResponse(), response);

        // Only the catch-all is logged with its stack trace and counted as a server error. Every
        // mapped code, including those sent as server_error, is counted as a bad request.
        if (oAuthTokenErrorCode == OAuthTokenErrorCode.UNEXPECTED_ERR) {
            LOG.error("Unexpected server error while handling token generation request.", exception);
            OAuthAccessTokenResponseLogger.logResponseServerError(responseTime);
        } else {
            OAuthAccessTokenResponseLogger.logResponseBadRequest(responseTime);
        }
    }

    // do not return a response body for unauthenticated requests
    public void applyForbiddenResponse(HttpServletResponse response) {
        // Only the status is set, and no body or headers are written.
        response.setStatus(HttpStatus.FORBIDDEN.value());
    }

    public void setNewDateSupplier(Supplier<Date> newDateSupplier) {
        this.newDateSupplier = newDateSupplier;
    }

    /**
     * Returns a {@link TokenErrorResponse} with specific information including the
     * error message from the exception and a link for the error.
     *
     * @param baseErrorObject The base {@link ErrorObject} to set.
     * @param e               The {@link Exception} from the Authorization
     *                        Server.
     * @return The {@link TokenErrorResponse} to apply to the HTTP response.
     */
    private TokenErrorResponse getCustomTokenErrorResponse(ErrorObject baseErrorObject, Exception e, GrantType grantType) {
        ErrorObject descriptiveErrorObject = baseErrorObject;
        if (e.getMessage() != null) {
            // setDescription returns a copy, so the shared OAuth2Error constant is left unchanged.
            // A null message keeps the base object as it is.
            descriptiveErrorObject = baseErrorObject
                .setDescription(e.getMessage());
        }
        return getCustomTokenErrorResponse(descriptiveErrorObject, grantType);
    }

    /**
     * Returns a {@link TokenErrorResponse} with a link for the error.
     *
     * @param baseErrorObject The base {@link ErrorObject} to set.
     * @return The {@link TokenErrorResponse} to apply to the HTTP response.
     */
    private TokenErrorResponse getCustomTokenErrorResponse(ErrorObject baseErrorObject, GrantType grantType) {
        // set the doclink if grant type is NOT Authorization Code nor Refresh Token
        if (errorUri == null || GrantType.AUTHORIZATION_CODE.equals(grantType) || GrantType.REFRESH_TOKEN.equals(grantType)) {
            return new TokenErrorResponse(baseErrorObject);
        }
        return new TokenErrorResponse(baseErrorObject.setURI(errorUri));
    }
}
