/*
 * Encrypts and decrypts token family values with the internal encryption key. Each call asks the
 * supplier for the key store config and its cryptographer, so the supplier is consulted on every
 * call rather than once at construction. Any exception from the cryptographer's encrypt or decrypt
 * is wrapped in OAuthEncryptionException.
 */
package com.torneno.oauth.inbound.authserver;

import com.torneno.common.crypto.KeyStoreConfig;
import com.torneno.core.crypto.Cryptographer;
import com.torneno.core.crypto.KeyAlias;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthEncryptionException;
import com.torneno.oauth.inbound.authserver.tokens.TokenFamilyEncryptionService;

import java.util.function.Supplier;

public class TokenFamilyEncryptionServiceAdapter implements TokenFamilyEncryptionService {

  private final Supplier<KeyStoreConfig> keyStoreConfigSupplier;

  public TokenFamilyEncryptionServiceAdapter(Supplier<KeyStoreConfig> keyStoreConfigSupplier) {
    this.keyStoreConfigSupplier = keyStoreConfigSupplier;
  }

  @Override
  public String encryptValue(String plainTextValue) throws OAuthEncryptionException {
    // The cryptographer is obtained outside the try, so exceptions while fetching it are not
    // wrapped.
    Cryptographer cryptographer = keyStoreConfigSupplier.get().getCryptographer(KeyAlias.INTERNAL_ENCRYPTION_KEY);
    try {
      return cryptographer.encrypt(plainTextValue);
    } catch (Exception e) {
      throw new OAuthEncryptionException(e);
    }
  }

  @Override
  public String decryptValue(String encryptedValue) throws OAuthEncryptionException {
    Cryptographer cryptographer = keyStoreConfigSupplier.get().getCryptographer(KeyAlias.INTERNAL_ENCRYPTION_KEY);
    try {
      // Uses the same key alias as encryptValue, so values encrypted there are decrypted here with
      // the same key.
      return cryptographer.decrypt(encryptedValue);
    } catch (Exception e) {
      throw new OAuthEncryptionException(e);
    }
  }
}
