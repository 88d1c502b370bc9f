package com.torneno.oauth.inbound.config;

/**
 * Constants that utilized in the OAuth client configuration (i.e. features that are integration-service specific).
 * Note that generic OAuth configurations that are reusable between services should go into the OAuth module's constants file.
 */
public final class OAuthConfigConstants {
  /**
   * Same value as the third-party limit but a separate constant. Changing one leaves the other.
   */
  public static final int MAXIMUM_NUMBER_OF_CLIENTS = 100;
  private OAuthConfigConstants() {
  }
}
