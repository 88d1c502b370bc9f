package com.torneno.oauth.inbound.credentials;

/**
 * Simple POJO class that extends the OAuth client config credentials with a salt string for newly generated OAuth configs
 * Note that this is only used when generating/regenerating OAuth client credentials in the store
 */
public class OAuthConfigForNewCredentials extends OAuthConfigCredentials {
  /**
   * Salt exists only on new credentials. The parent constructor takes just the client id and
   * secret.
   */
  private final String salt;

  public OAuthConfigForNewCredentials(String clientId, String clientSecret, String salt) {
    super(clientId, clientSecret);
    this.salt = salt;
  }

  public String getSalt() {
    return salt;
  }
}
