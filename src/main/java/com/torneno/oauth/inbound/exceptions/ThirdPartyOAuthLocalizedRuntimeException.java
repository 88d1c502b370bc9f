package com.torneno.oauth.inbound.exceptions;

/**
 * Implementation of a runtime OAuth exception specific to Third Party that can be displayed to the user
 */
public abstract class ThirdPartyOAuthLocalizedRuntimeException extends ThirdPartyOAuthRuntimeException implements LocalizedException {
    /**
     * The implicit super() supplies the generic third-party message. The not-unique exceptions
     * declare no constructor and so carry it.
     */
    protected ThirdPartyOAuthLocalizedRuntimeException() {
    }

    protected ThirdPartyOAuthLocalizedRuntimeException(String message) {
        super(message);
    }

    protected ThirdPartyOAuthLocalizedRuntimeException(Throwable cause) {
        super(cause);
    }

    protected ThirdPartyOAuthLocalizedRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
