/*
 * Maps an exception raised while handling a token request to an OAuth 2.0 error object and an
 * ignore flag. The lookup walks the constants in declaration order and returns the first one whose
 * class accepts the exception, so order matters and the Exception.class catch-all must stay last.
 * OAuthTokenResponseGenerator reads the flag: when it is true, the exception message is left out
 * of the error description.
 */
package com.torneno.oauth.inbound;

import com.torneno.oauth.inbound.authserver.exceptions.GroupsSizeLimitException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidGrantException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidRequestException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidScopeException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidServiceAccountException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthUnauthorizedClientException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthUnsupportedGrantTypeException;
import com.torneno.oauth.inbound.exceptions.shared.OAuthInvalidClientException;
import com.nimbusds.oauth2.sdk.ErrorObject;
import com.nimbusds.oauth2.sdk.OAuth2Error;

/**
 * Maps error codes to its corresponding exception.
 */
public enum OAuthTokenErrorCode {
    /**
     * With the flag set to true, the message of an OAuthInvalidClientException never reaches the
     * response body.
     */
    INVALID_CLIENT_ERR(OAuthInvalidClientException.class, OAuth2Error.INVALID_CLIENT, true),
    INVALID_SCOPE_ERR(OAuthInvalidScopeException.class, OAuth2Error.INVALID_SCOPE),
    UNSUPPORTED_GRANT_TYPE_ERR(OAuthUnsupportedGrantTypeException.class, OAuth2Error.UNSUPPORTED_GRANT_TYPE),
    INVALID_REQUEST_ERR(OAuthInvalidRequestException.class, OAuth2Error.INVALID_REQUEST),
    /**
     * This shares INVALID_CLIENT with INVALID_CLIENT_ERR but keeps the default flag of false, so
     * the service-account exception's message is sent as the description.
     */
    INVALID_SERVICE_ACCOUNT_ERR(OAuthInvalidServiceAccountException.class, OAuth2Error.INVALID_CLIENT),
    INVALID_GRANT_ERR(OAuthInvalidGrantException.class, OAuth2Error.INVALID_GRANT),
    UNAUTHZ_CLIENT_ERR(OAuthUnauthorizedClientException.class, OAuth2Error.UNAUTHORIZED_CLIENT),
    /**
     * This reports SERVER_ERROR, but because it is not UNEXPECTED_ERR, the response generator logs
     * it as a bad request.
     */
    GROUP_SIZE_LIMIT_ERR(GroupsSizeLimitException.class, OAuth2Error.SERVER_ERROR),

    /**
     * Exception.class accepts every exception. Placed earlier, it would shadow all later
     * constants. Its true flag keeps unexpected messages out of responses.
     */
    UNEXPECTED_ERR(Exception.class, OAuth2Error.SERVER_ERROR, true);

    private Class<?> exceptionClass;
    private ErrorObject oAuth2Err;
    private boolean ignoreException;

    // For both ignoring the exception and not
    OAuthTokenErrorCode(Class<?> exceptionClass, ErrorObject oAuth2Err, boolean ignoreException) {
        this.exceptionClass = exceptionClass;
        this.oAuth2Err = oAuth2Err;
        this.ignoreException = ignoreException;
    }

    // Defaults to not ignoring the exception
    OAuthTokenErrorCode(Class<?> exceptionClass, ErrorObject oAuth2Err) {
        this(exceptionClass, oAuth2Err, false);
    }

    public ErrorObject getOAuth2Error() {
        return oAuth2Err;
    }

    public boolean shouldExceptionBeIgnored() {
        return ignoreException;
    }

    /**
     * Converts an {@link Exception} into a {@link OAuthTokenErrorCode}. Unmatched
     * {@link Exception} will be automatically categorized as
     * {@link OAuthTokenErrorCode#UNEXPECTED_ERR}.
     *
     * @param e The exception that was thrown when a token request was received.
     * @return The associated {@link OAuthTokenErrorCode}.
     */
    public static OAuthTokenErrorCode getOAuthTokenErrorCode(Exception e) {
        // Example: an OAuthInvalidScopeException fails the INVALID_CLIENT_ERR test, unless it is
        // also an OAuthInvalidClientException, and then matches INVALID_SCOPE_ERR. A null argument
        // fails every isInstance test and falls through to UNEXPECTED_ERR.
        for (OAuthTokenErrorCode oAuthTokenErrorCode : OAuthTokenErrorCode.values()) {
            if (oAuthTokenErrorCode.exceptionClass.isInstance(e)) {
                return oAuthTokenErrorCode;
            }
        }
        return UNEXPECTED_ERR;
    }

}
