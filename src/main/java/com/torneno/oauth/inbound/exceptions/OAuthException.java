/*
 * Checked base exception for OAuth failures; its four constructors match those of Exception, and
 * the one with no arguments supplies a fixed generic message.
 */
package com.torneno.oauth.inbound.exceptions;

/**
 * General OAuth exception that can be extended.
 */
public class OAuthException extends Exception {
    public OAuthException() {
        super("An OAuth exception has occurred");
    }

    public OAuthException(String message) {
        super(message);
    }

    public OAuthException(Throwable cause) {
        super(cause);
    }

    public OAuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
