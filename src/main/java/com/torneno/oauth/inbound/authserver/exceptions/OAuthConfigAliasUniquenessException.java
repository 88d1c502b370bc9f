/*
 * Localized exception whose resource key oauth.error.config.aliasNotUnique reports a config alias
 * that is not unique.
 */
package com.torneno.oauth.inbound.authserver.exceptions;

import com.torneno.oauth.inbound.exceptions.OAuthLocalizedRuntimeException;

public class OAuthConfigAliasUniquenessException extends OAuthLocalizedRuntimeException {
  @Override
  public String getMessageResourceKey() {
    return "oauth.error.config.aliasNotUnique";
  }
}
