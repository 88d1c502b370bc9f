package com.torneno.oauth.inbound.exceptions;

/**
 * Implementation of a runtime OAuth exception that can be displayed to the user
 */
public abstract class OAuthLocalizedRuntimeException extends OAuthRuntimeException implements LocalizedException {
  /**
   * Unchecked counterpart of OAuthLocalizedException. The no-arg form keeps
   * OAuthRuntimeException's generic message.
   */
  protected OAuthLocalizedRuntimeException() { }
  protected OAuthLocalizedRuntimeException(String message) { super(message); }
  protected OAuthLocalizedRuntimeException(Throwable cause) { super(cause); }
  protected OAuthLocalizedRuntimeException(String message, Throwable cause) { super(message, cause); }
}
