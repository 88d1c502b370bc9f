/*
 * Third-party counterpart of the client-invalid exception. It extends the third-party localized
 * base type and reports its own key, thirdParty.oauth.error.clientInvalid, so it stays distinct
 * from the first-party case. Its constructors pass any message and cause straight to that base.
 */
package com.torneno.oauth.inbound.exceptions.shared;

import com.torneno.oauth.inbound.exceptions.ThirdPartyOAuthLocalizedException;

public class ThirdPartyOAuthInvalidClientException extends ThirdPartyOAuthLocalizedException {

  public ThirdPartyOAuthInvalidClientException() {}

  public ThirdPartyOAuthInvalidClientException(final String message) {
    super(message);
  }

  public ThirdPartyOAuthInvalidClientException(final Throwable cause) {
    super(cause);
  }

  public ThirdPartyOAuthInvalidClientException(final String message, final Throwable cause) {
    super(message, cause);
  }

  @Override
  public String getMessageResourceKey() {
    return "thirdParty.oauth.error.clientInvalid";
  }
}
