/*
 * Invalid-client exception whose message resource key is oauth.error.clientRevoked; it declares no
 * constructor of its own.
 */
package com.torneno.oauth.inbound.authserver.exceptions;

import com.torneno.oauth.inbound.exceptions.shared.OAuthInvalidClientException;

public class OAuthClientRevokedException extends OAuthInvalidClientException {

  @Override
  public String getMessageResourceKey() {
    return "oauth.error.clientRevoked";
  }
}
