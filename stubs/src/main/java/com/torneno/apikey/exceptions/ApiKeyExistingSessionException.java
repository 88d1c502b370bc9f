// Stand-in for the platform's ApiKeyExistingSessionException: a request with a session tried to authenticate by token.
package com.torneno.apikey.exceptions;

import org.springframework.security.core.AuthenticationException;

public class ApiKeyExistingSessionException extends AuthenticationException {
    public ApiKeyExistingSessionException(String message) {
        super(message);
    }
}
