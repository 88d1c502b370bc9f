package com.torneno.oauth.inbound.authserver.exceptions;

import com.torneno.oauth.inbound.exceptions.OAuthLocalizedException;

/**
 * Thrown when a client cannot be created because the maximum number of clients has been reached.
 */
public class OAuthClientMaximumLimitException extends OAuthLocalizedException {

  public OAuthClientMaximumLimitException() {
    // The English message states the limit of 100; the localized text comes from the resource key
    // below.
    super("Client cannot be created. You have reached the maximum total number of 100 active and inactive clients");
  }

  @Override
  public String getMessageResourceKey() {
    return "oauth.error.maxClientLimit";
  }
}
