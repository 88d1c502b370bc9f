/*
 * Signals a failed access token build, either wrapping a cause under a fixed message or carrying a
 * custom message.
 */
package com.torneno.oauth.inbound.authserver.exceptions;

import com.torneno.oauth.inbound.exceptions.OAuthException;

public class AccessTokenGenerationException extends OAuthException {
  public AccessTokenGenerationException(Exception e) {
    super("Error generating the access token", e);
  }

  public AccessTokenGenerationException(String msg) {
    super(msg);
  }
}
