/*
 * Invalid-client error for a revoked third-party OAuth client; its implicit no-argument
 * constructor relies on the parent's no-argument one.
 */
package com.torneno.oauth.inbound.authserver.exceptions.thirdparty;

import com.torneno.oauth.inbound.exceptions.shared.ThirdPartyOAuthInvalidClientException;

public class ThirdPartyOAuthClientRevokedException extends ThirdPartyOAuthInvalidClientException {
  @Override
  public String getMessageResourceKey() {
    return "oauth.error.clientRevoked";
  }
}
