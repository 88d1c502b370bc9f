package com.torneno.oauth.inbound.authserver.exceptions;

import com.torneno.oauth.inbound.exceptions.shared.OAuthInvalidClientException;

/**
 * Exception that performs the same as {@link OAuthInvalidClientException} but has a variation to provide its own error message.
 */
public class OAuthClientNotFoundException extends OAuthInvalidClientException {

  public OAuthClientNotFoundException() {
    // Supplies its own message and resource key while still being handled as an invalid client.
    super("Client was not found. The OAuth client may have been deleted.");
  }

  @Override
  public String getMessageResourceKey() {
    return "oauth.error.clientNotFound";
  }
}
