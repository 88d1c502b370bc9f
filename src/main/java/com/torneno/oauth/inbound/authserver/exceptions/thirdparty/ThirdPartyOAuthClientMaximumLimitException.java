/*
 * Checked error for when a new third-party OAuth client would pass the client cap; it carries a
 * fixed message and a resource key for localized display.
 */
package com.torneno.oauth.inbound.authserver.exceptions.thirdparty;

import static com.torneno.oauth.inbound.config.ThirdPartyOAuthConfigConstants.MAXIMUM_NUMBER_OF_CLIENTS;

import com.torneno.oauth.inbound.exceptions.ThirdPartyOAuthLocalizedException;

/**
 * Indicates that the maximum number of third party oauth clients has been exceeded
 */
public class ThirdPartyOAuthClientMaximumLimitException extends ThirdPartyOAuthLocalizedException {
  public ThirdPartyOAuthClientMaximumLimitException() {
    // The cap comes from the shared constant, so at 100 the text ends "of 100 active and inactive
    // clients".
    super("Client cannot be created. You have reached the maximum total number of " + MAXIMUM_NUMBER_OF_CLIENTS + " active and inactive clients");
  }

  @Override
  public String getMessageResourceKey() {
    return "thirdParty.oauth.error.maxClientLimit";
  }
}
