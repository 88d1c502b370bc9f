/*
 * Invalid-client error for a third-party OAuth configuration that cannot be found, pairing a fixed
 * explanatory message with a localized resource key.
 */
package com.torneno.oauth.inbound.authserver.exceptions.thirdparty;

import com.torneno.oauth.inbound.exceptions.shared.ThirdPartyOAuthInvalidClientException;

public class ThirdPartyOAuthClientNotFoundException extends ThirdPartyOAuthInvalidClientException {
  public ThirdPartyOAuthClientNotFoundException() {
    super("Configuration was not found. The Third Party OAuth Inbound Config may have been deleted.");
  }

  @Override
  public String getMessageResourceKey() {
    return "oauth.error.clientNotFound";
  }
}
