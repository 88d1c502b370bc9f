package com.torneno.oauth.inbound.crypto;

import com.torneno.oauth.inbound.credentials.OAuthConfigForNewCredentials;

/**
 * Interface for class that creates the generated client secret and associated encryption salt string
 * which is later used to hash/verify the raw client secret
 */
public interface OAuthClientSecretService {
  OAuthConfigForNewCredentials generateSecret(String clientId);
  /**
   * Checks a raw secret against the client id with its salt. Salt comes from generateSecret.
   */
  boolean verify(String clientIdWithSalt, String clientSecret);
}
