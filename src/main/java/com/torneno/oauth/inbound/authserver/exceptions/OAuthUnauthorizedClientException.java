/*
 * Unauthorized client exception that takes a message and, optionally, the underlying cause,
 * passing both to the parent.
 */
package com.torneno.oauth.inbound.authserver.exceptions;

import com.torneno.oauth.inbound.exceptions.OAuthException;

public class OAuthUnauthorizedClientException extends OAuthException {
  public OAuthUnauthorizedClientException(String message) {
    super(message);
  }

  public OAuthUnauthorizedClientException(String message, Throwable cause) {
    super(message, cause);
  }
}
