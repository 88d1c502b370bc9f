/*
 * Invalid request exception built from a message, optionally with a cause; the scope and grant
 * type exceptions extend it.
 */
package com.torneno.oauth.inbound.authserver.exceptions;

import com.torneno.oauth.inbound.exceptions.OAuthException;

public class OAuthInvalidRequestException extends OAuthException {

  public OAuthInvalidRequestException(String message) {
    super(message);
  }

  public OAuthInvalidRequestException(String message, Throwable cause) {
    super(message, cause);
  }
}
