/*
 * Produces an access token string for the given audience, or throws
 * AccessTokenGenerationException.
 */
package com.torneno.oauth.inbound.token;

import com.torneno.oauth.inbound.authserver.exceptions.AccessTokenGenerationException;

public interface AccessTokenProvider {
    String generateAccessToken(String tokenAudience) throws AccessTokenGenerationException;
}
