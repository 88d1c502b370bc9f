/*
 * Invalid request variant that carries a caller-supplied message about the grant type.
 */
package com.torneno.oauth.inbound.authserver.exceptions;

public class OAuthUnsupportedGrantTypeException extends OAuthInvalidRequestException {

  public OAuthUnsupportedGrantTypeException(String msg) {
    super(msg);
  }
}
