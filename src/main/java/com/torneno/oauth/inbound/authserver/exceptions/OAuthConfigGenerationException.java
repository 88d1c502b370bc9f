/*
 * Wraps any throwable that stops config generation and reports it under the resource key
 * oauth.error.config.generation.
 */
package com.torneno.oauth.inbound.authserver.exceptions;

import com.torneno.oauth.inbound.exceptions.OAuthLocalizedRuntimeException;

public class OAuthConfigGenerationException extends OAuthLocalizedRuntimeException {

  public OAuthConfigGenerationException(Throwable e) {
    super(e);
  }

  @Override
  public String getMessageResourceKey() {
    return "oauth.error.config.generation";
  }
}
