/*
 * Pairs string encryption and decryption for token family values, both reporting failure through
 * the checked OAuthEncryptionException.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.oauth.inbound.authserver.exceptions.OAuthEncryptionException;

public interface TokenFamilyEncryptionService {
  String encryptValue(String value) throws OAuthEncryptionException;
  String decryptValue(String encryptedValue) throws OAuthEncryptionException;
}
