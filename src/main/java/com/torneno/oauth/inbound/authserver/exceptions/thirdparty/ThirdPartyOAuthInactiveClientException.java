/*
 * Invalid-client error for an inactive third-party OAuth client, identified only by its resource
 * key through the parent's no-argument constructor.
 */
package com.torneno.oauth.inbound.authserver.exceptions.thirdparty;

import com.torneno.oauth.inbound.exceptions.shared.ThirdPartyOAuthInvalidClientException;

public class ThirdPartyOAuthInactiveClientException extends ThirdPartyOAuthInvalidClientException {
  @Override
  public String getMessageResourceKey() {
    return "oauth.error.clientInactive";
  }
}
