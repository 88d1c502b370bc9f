/*
 * Chooses the claims resolver for a serialized token string.
 */
package com.torneno.oauth.inbound.token;

public interface OAuthTokenClaimsResolverFactory {
    OAuthTokenClaimsResolver getResolver(String serializedToken);
}
