package com.torneno.oauth.inbound.authserver.exceptions.thirdparty;

import com.torneno.oauth.inbound.exceptions.ThirdPartyOAuthLocalizedRuntimeException;

/**
 * Indicates that description is not unique while creating a new config
 */
public class ThirdPartyOAuthConfigDescriptionNotUniqueException extends ThirdPartyOAuthLocalizedRuntimeException {
  /**
   * Unchecked, like IssuerAndClientIdNotUniqueException. The key selects the localized text for a
   * duplicate description.
   */
  @Override
  public String getMessageResourceKey() {
    return "thirdParty.oauth.error.config.descriptionNotUnique";
  }
}
