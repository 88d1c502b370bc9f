package com.torneno.oauth.inbound.authserver.exceptions;

import com.torneno.oauth.inbound.exceptions.shared.OAuthInvalidClientException;

/**
 * Thrown when the OAuth client is inactive.
 */
public class OAuthInactiveClientException extends OAuthInvalidClientException {

  /**
   * Handled as an invalid client; only the resource key marks it as inactive.
   */
  @Override
  public String getMessageResourceKey() {
    return "oauth.error.clientInactive";
  }
}
