package com.torneno.oauth.inbound.exceptions;

/**
 * General runtime OAuth exception specific to Third Party that can be extended.
 */
public class ThirdPartyOAuthRuntimeException extends RuntimeException {
    /**
     * Unrelated to OAuthRuntimeException, so catching either type misses the other.
     */
    public ThirdPartyOAuthRuntimeException() {
        super("An unexpected Third Party OAuth exception has occurred");
    }

    public ThirdPartyOAuthRuntimeException(String message) {
        super(message);
    }

    /**
     * Message becomes cause.toString(), or null for a null cause.
     */
    public ThirdPartyOAuthRuntimeException(Throwable cause) {
        super(cause);
    }

    public ThirdPartyOAuthRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
