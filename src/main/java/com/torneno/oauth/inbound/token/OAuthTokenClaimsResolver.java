/*
 * Turns a serialized token into OAuthTokenData, reports whether it can, and names its OAuthType.
 */
package com.torneno.oauth.inbound.token;

public interface OAuthTokenClaimsResolver {
    OAuthTokenData resolve(String token);
    boolean canResolve(String token);
    OAuthType getOAuthType();
}
