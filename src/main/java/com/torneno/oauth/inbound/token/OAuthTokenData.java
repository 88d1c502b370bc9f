/*
 * Exposes a parsed access token's issuer, audiences, raw string, client id and username, plus a
 * verification check.
 */
package com.torneno.oauth.inbound.token;

import java.util.List;

public interface OAuthTokenData {
    String getIssuer();
    List<String> getAudienceList();
    String getAccessToken();
    boolean verify();
    String resolveUsername();
    String getClientId() throws Exception;
}
