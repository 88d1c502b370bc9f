/*
 * Supplies a server-to-server access token as a string, reporting failure through the checked
 * OAuthException.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.oauth.inbound.exceptions.OAuthException;

public interface S2SAccessTokenService {
  String getS2SAccessToken() throws OAuthException;
}
