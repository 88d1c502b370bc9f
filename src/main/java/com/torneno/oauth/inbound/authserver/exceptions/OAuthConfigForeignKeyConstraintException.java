/*
 * Localized exception that reports a config foreign key constraint failure through the key
 * oauth.error.config.foreignKeyConstraint.
 */
package com.torneno.oauth.inbound.authserver.exceptions;

import com.torneno.oauth.inbound.exceptions.OAuthLocalizedRuntimeException;

public class OAuthConfigForeignKeyConstraintException extends OAuthLocalizedRuntimeException {
  @Override
  public String getMessageResourceKey() {
    return "oauth.error.config.foreignKeyConstraint";
  }
}
