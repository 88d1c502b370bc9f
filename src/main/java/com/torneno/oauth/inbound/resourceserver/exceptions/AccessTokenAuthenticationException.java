/*
 * Spring Security authentication failure for access tokens, built either from a message or from a
 * cause.
 */
package com.torneno.oauth.inbound.resourceserver.exceptions;

import org.springframework.security.core.AuthenticationException;

public class AccessTokenAuthenticationException extends AuthenticationException {

    public AccessTokenAuthenticationException(Throwable throwable) {
        // Reuses the cause's message, so a null cause throws NullPointerException here.
        super(throwable.getMessage(), throwable);
    }

    public AccessTokenAuthenticationException(String message) {
        super(message);
    }
}
