/*
 * Supplies the alias pair, certificate types and lifetime under which the shared base class
 * stores, creates and loads the key pair used to sign and check OAuth client secrets.
 */
package com.torneno.oauth.inbound.crypto;

import com.torneno.security.ssl.CertificateData;

public class OAuthClientSecretRepositoryImpl extends AbstractRsaKeysRepositoryImpl implements OAuthClientSecretRepository {

  /**
   * One year of 31,536,000,000 ms times 1000 gives 31,536,000,000,000 ms, far below the long
   * limit.
   */
  public static final long THOUSAND_YEAR_EXPIRATION_IN_MILLIS = OAuthTokenRepositoryImpl.ONE_YEAR_EXPIRATION_IN_MILLIS * 1000;
  public static final String OAUTH_SECRET_PUBLIC_ALIAS = "OAUTH-SECRET-PUBLIC";
  public static final String OAUTH_SECRET_PRIVATE_ALIAS = "OAUTH-SECRET-PRIVATE";

  public OAuthClientSecretRepositoryImpl(
      RsaKeysCryptoServiceProvider rsaKeysCryptoServiceProvider,
      RsaKeysInitializer rsaKeysInitializer) {
    // Passing true reuses an existing private key even after its expiration date, so this pair is
    // created only when a record is missing.
    super(rsaKeysCryptoServiceProvider, rsaKeysInitializer, true);
  }

  @Override
  long getExpirationLength() {
    return THOUSAND_YEAR_EXPIRATION_IN_MILLIS;
  }

  @Override
  String getPublicKeyAlias() {
    return OAUTH_SECRET_PUBLIC_ALIAS;
  }

  @Override
  String getPrivateKeyAlias() {
    return OAUTH_SECRET_PRIVATE_ALIAS;
  }

  @Override
  CertificateData.CertificateType getPublicKeyType() {
    return CertificateData.CertificateType.OAUTH_SECRET_PUBLIC;
  }

  @Override
  CertificateData.CertificateType getPrivateKeyType() {
    return CertificateData.CertificateType.OAUTH_SECRET_PRIVATE;
  }
}
