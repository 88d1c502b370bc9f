/*
 * Pairs an issued access token's serialized string with its claims set and a token family id
 * supplied by the caller; the token id and expiration are read from the claims set's jti and exp
 * rather than stored separately.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.nimbusds.jwt.JWTClaimsSet;

import java.util.Date;

/**
 * Contains an access token string and the deserialized claim set of the JWT. 
 */
public class AppianAccessToken implements Token<JWTClaimsSet> {
  private final JWTClaimsSet jwtClaimsSet;
  private final String strValue;
  /**
   * Comes from the constructor, whereas the refresh-token holder reads it from a claim.
   */
  private final String tokenFamilyId;

  public AppianAccessToken(String strValue, JWTClaimsSet jwtClaimsSet, String tokenFamilyId) {
    this.jwtClaimsSet = jwtClaimsSet;
    this.strValue = strValue;
    this.tokenFamilyId = tokenFamilyId;
  }

  @Override
  public JWTClaimsSet get() {
    return jwtClaimsSet;
  }

  @Override
  public String getStringValue() {
    return strValue;
  }

  @Override
  public String getId() {
    return jwtClaimsSet.getJWTID();
  }

  @Override
  public String getTokenFamilyId() {
    return tokenFamilyId;
  }

  @Override
  public Date getExpiration() {
    return jwtClaimsSet.getExpirationTime();
  }
}
