/*
 * Invalid request with a fixed message stating that providing a scope is unsupported.
 */
package com.torneno.oauth.inbound.authserver.exceptions;

public class OAuthInvalidScopeException extends OAuthInvalidRequestException {

  public OAuthInvalidScopeException() {
    super("Invalid scope: Providing a scope is unsupported");
  }
}
