/*
 * Bundles the certificate store and the system cryptographer provider so the key repositories and
 * the key initializer get both from one constructor argument; the initializer encrypts private
 * keys with the cryptographer and the repositories decrypt with it.
 */
package com.torneno.oauth.inbound.crypto;

import com.torneno.common.crypto.CryptographerProvider;
import com.torneno.security.ssl.CertificateService;

public class RsaKeysCryptoServiceProvider {
  private final CertificateService certificateService;
  private final CryptographerProvider systemCryptographerProvider;

  public RsaKeysCryptoServiceProvider(CertificateService certificateService, CryptographerProvider systemCryptographerProvider) {
    this.certificateService = certificateService;
    this.systemCryptographerProvider = systemCryptographerProvider;
  }

  public CertificateService getCertificateService() {
    return certificateService;
  }

  public CryptographerProvider getSystemCryptographerProvider() {
    return systemCryptographerProvider;
  }
}
