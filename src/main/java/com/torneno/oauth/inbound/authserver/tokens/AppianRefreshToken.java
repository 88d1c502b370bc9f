/*
 * Pairs a refresh token's serialized string with its claims set. The family id is read from the
 * "fid" claim once at construction, and the id and expiration are read from the claims' jti and
 * exp on each call.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.nimbusds.jwt.JWTClaimsSet;

import java.text.ParseException;
import java.util.Date;

/**
 * Contains a refresh token string and the deserialized claim set of the JWT. 
 */
public class AppianRefreshToken implements Token<JWTClaimsSet> {

  private final JWTClaimsSet jwtClaimsSet;
  private final String strValue;
  private final String tokenFamilyId;

  public AppianRefreshToken(String strValue, JWTClaimsSet jwtClaimsSet) throws ParseException {
    this.jwtClaimsSet = jwtClaimsSet;
    this.strValue = strValue;
    // getStringClaim throws ParseException when fid is present but is not a string, and an absent
    // fid leaves the family id null.
    this.tokenFamilyId = jwtClaimsSet.getStringClaim("fid");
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
