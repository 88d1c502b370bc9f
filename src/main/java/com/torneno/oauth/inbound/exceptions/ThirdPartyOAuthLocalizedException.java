package com.torneno.oauth.inbound.exceptions;

/**
 * Implementation of an OAuth exception that can be displayed to the user
 */
public abstract class ThirdPartyOAuthLocalizedException extends ThirdPartyOAuthException implements LocalizedException {
  /**
   * The empty body still runs super(), so the "An OAuth exception has occurred" message is kept.
   */
  protected ThirdPartyOAuthLocalizedException() { }

  protected ThirdPartyOAuthLocalizedException(String message) {
    super(message);
  }

  protected ThirdPartyOAuthLocalizedException(Throwable cause) {
    super(cause);
  }

  protected ThirdPartyOAuthLocalizedException(String message, Throwable cause) {
    super(message, cause);
  }
}
