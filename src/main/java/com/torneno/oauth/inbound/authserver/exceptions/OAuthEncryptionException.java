/*
 * Encryption failure exception with three constructors, taking a message, a message and a cause,
 * or only a cause, each passed straight to the parent.
 */
package com.torneno.oauth.inbound.authserver.exceptions;

import com.torneno.oauth.inbound.exceptions.OAuthException;

public class OAuthEncryptionException extends OAuthException {


  public OAuthEncryptionException(String message) {
    super(message);
  }

  public OAuthEncryptionException(String message, Throwable cause) {
    super(message, cause);
  }

  public OAuthEncryptionException(Throwable cause) {
    super(cause);
  }
}
