/*
 * Supplies the aliases, certificate types and one-year lifetime for the key pair the base class
 * manages for OAuth tokens.
 */
package com.torneno.oauth.inbound.crypto;

import com.torneno.security.ssl.CertificateData;

public class OAuthTokenRepositoryImpl extends AbstractRsaKeysRepositoryImpl implements OAuthTokenRepository {

  /**
   * 365 days × 24 × 60 × 60 × 1000 = 31,536,000,000 ms; leap days are not counted.
   */
  public static final long ONE_YEAR_EXPIRATION_IN_MILLIS = 31_536_000_000L;
  public static final String OAUTH_TOKEN_PUBLIC_ALIAS = "OAUTH-TOKEN-PUBLIC";
  public static final String OAUTH_TOKEN_PRIVATE_ALIAS = "OAUTH-TOKEN-PRIVATE";

  public OAuthTokenRepositoryImpl(
      RsaKeysCryptoServiceProvider rsaKeysCryptoServiceProvider,
      RsaKeysInitializer rsaKeysInitializer) {
    // Passing false lets an expired private key trigger a fresh pair on the next lookup, and
    // initialization replaces both keys together.
    super(rsaKeysCryptoServiceProvider, rsaKeysInitializer, false);
  }

  @Override
  long getExpirationLength() {
    return ONE_YEAR_EXPIRATION_IN_MILLIS;
  }

  @Override
  String getPublicKeyAlias() {
    return OAUTH_TOKEN_PUBLIC_ALIAS;
  }

  @Override
  String getPrivateKeyAlias() {
    return OAUTH_TOKEN_PRIVATE_ALIAS;
  }

  @Override
  CertificateData.CertificateType getPublicKeyType() {
    return CertificateData.CertificateType.OAUTH_TOKEN_PUBLIC;
  }

  @Override
  CertificateData.CertificateType getPrivateKeyType() {
    return CertificateData.CertificateType.OAUTH_TOKEN_PRIVATE;
  }
}
