/*
 * Checks an OAuthToken and returns a String result, or fails with
 * AccessTokenAuthenticationException.
 */
package com.torneno.oauth.inbound.resourceserver.security;

import com.torneno.oauth.inbound.resourceserver.exceptions.AccessTokenAuthenticationException;

public interface OAuthAuthenticator {
    String authenticate(OAuthToken token) throws AccessTokenAuthenticationException;
}
