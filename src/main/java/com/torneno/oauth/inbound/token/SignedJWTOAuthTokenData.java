/*
 * Base for token data backed by a signed JWT: the constructor parses the token once and keeps the
 * JWT, its claims set and the raw string for subclasses and getters.
 */
package com.torneno.oauth.inbound.token;

import com.torneno.oauth.inbound.exceptions.OAuthRuntimeException;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.text.ParseException;
import java.util.List;

public abstract class SignedJWTOAuthTokenData implements OAuthTokenData {
  protected SignedJWT signedJWT;
  protected JWTClaimsSet jwtClaimsSet;
  private String accessToken;

  public SignedJWTOAuthTokenData(String accessToken) {
    try {
      this.signedJWT = SignedJWT.parse(accessToken);
      this.jwtClaimsSet = signedJWT.getJWTClaimsSet();
      this.accessToken = accessToken;
    } catch (ParseException e) {
      // A malformed token fails at construction with an unchecked exception, so every instance
      // that is built holds a parsed JWT and claims set.
      throw new OAuthRuntimeException("Unable to parse access token.", e);
    }
  }

  @Override
  public String getIssuer() {
    return jwtClaimsSet.getIssuer();
  }

  public List<String> getAudienceList() {
    return jwtClaimsSet.getAudience();
  }

  public String getAccessToken() {
    return accessToken;
  }
}
