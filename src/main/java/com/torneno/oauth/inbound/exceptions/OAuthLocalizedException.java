package com.torneno.oauth.inbound.exceptions;

/**
 * Implementation of an OAuth exception that can be displayed to the user
 */
public abstract class OAuthLocalizedException extends OAuthException implements LocalizedException {
  /**
   * Abstract with protected constructors, so only subclasses that supply a message key are
   * instantiated.
   */
  protected OAuthLocalizedException() { }
  protected OAuthLocalizedException(String message) { super(message); }
  protected OAuthLocalizedException(Throwable cause) { super(cause); }
  protected OAuthLocalizedException(String message, Throwable cause) { super(message, cause); }
}
