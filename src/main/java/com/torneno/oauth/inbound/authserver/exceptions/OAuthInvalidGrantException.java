/*
 * Invalid grant exception; the cause-only constructor supplies the default message "Invalid
 * grant.", while the others take the caller's description or message.
 */
package com.torneno.oauth.inbound.authserver.exceptions;

import com.torneno.oauth.inbound.exceptions.OAuthException;

public class OAuthInvalidGrantException extends OAuthException {
  public OAuthInvalidGrantException(Exception e) {
    super("Invalid grant.", e);
  }

  public OAuthInvalidGrantException(String description, Exception e) {
    super(description, e);
  }

  public OAuthInvalidGrantException(String msg) {
    super(msg);
  }
}
