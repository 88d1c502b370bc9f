package com.torneno.oauth.inbound.authserver.exceptions.thirdparty;

import com.torneno.oauth.inbound.exceptions.ThirdPartyOAuthLocalizedRuntimeException;

/**
 * Indicates that the combination of issuer and clientId is not unique while creating a new config
 */
public class IssuerAndClientIdNotUniqueException extends ThirdPartyOAuthLocalizedRuntimeException {
  /**
   * Unchecked, so config creation can throw it without a throws clause. It has no constructor, so
   * it carries the default third-party message.
   */
  @Override
  public String getMessageResourceKey() {
    return "thirdParty.oauth.error.config.IssuerAndClientIdNotUnique";
  }
}
