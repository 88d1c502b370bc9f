package com.torneno.oauth.inbound.credentials.verification;

import com.torneno.oauth.inbound.exceptions.OAuthException;
import com.torneno.oauth.inbound.persistence.OAuthConfigEntity;

/**
 * Interface used for Appian's test Oauth resource servers to verify client credentials.
 */
public interface OAuthClientCredentialsVerifier {

  /**
   * Verifies basic OAuth client credentials (i.e. client id and secrets).
   * This is only used for Appian's own test OAuth resource servers to verify client credentials.
   * @param clientid The client id to verify
   * @param secret The client secret to verify
   * @return The OAuth config correlated to the credentials; otherwise, throw an OAuth exception
   * @throws OAuthException Throw an exception if either the client ID does not exist or the secret does not match
   */
  OAuthConfigEntity verify(String clientid, String secret) throws OAuthException;

}
