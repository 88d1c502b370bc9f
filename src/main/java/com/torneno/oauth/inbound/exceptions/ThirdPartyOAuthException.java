package com.torneno.oauth.inbound.exceptions;

/**
 * General OAuth exception specific to Third Party that can be extended.
 */
public class ThirdPartyOAuthException extends Exception {
    /**
     * Checked, and not an OAuthException subtype, so OAuthException handlers do not catch it.
     */
    public ThirdPartyOAuthException() {
        super("An OAuth exception has occurred");
    }

    public ThirdPartyOAuthException(String message) {
        super(message);
    }

    public ThirdPartyOAuthException(Throwable cause) {
        super(cause);
    }

    public ThirdPartyOAuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
