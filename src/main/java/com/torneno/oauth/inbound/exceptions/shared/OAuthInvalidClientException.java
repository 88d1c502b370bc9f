/*
 * Exception type whose only added behaviour is reporting the fixed message resource key
 * oauth.error.clientInvalid. Its four constructors pass any message and cause unchanged to the
 * localized base exception, so callers can raise it with or without either.
 */
package com.torneno.oauth.inbound.exceptions.shared;

import com.torneno.oauth.inbound.exceptions.OAuthLocalizedException;

public class OAuthInvalidClientException extends OAuthLocalizedException {

  public OAuthInvalidClientException() {}

  public OAuthInvalidClientException(final String message) {
    super(message);
  }

  public OAuthInvalidClientException(final Throwable cause) {
    super(cause);
  }

  public OAuthInvalidClientException(final String message, final Throwable cause) {
    super(message, cause);
  }

  @Override
  public String getMessageResourceKey() {
    return "oauth.error.clientInvalid";
  }
}
