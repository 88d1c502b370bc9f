/*
 * Wraps any exception raised while verifying an access token under one fixed message.
 */
package com.torneno.oauth.inbound.resourceserver.exceptions;

import com.torneno.oauth.inbound.exceptions.OAuthException;

public class AccessTokenVerificationException extends OAuthException {

    public AccessTokenVerificationException(Exception e) {
        super("Error verifying the access token", e);
    }
}
