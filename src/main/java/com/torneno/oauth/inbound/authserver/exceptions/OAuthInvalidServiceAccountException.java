/*
 * Localized exception for a user who is no longer in the Service Account group or has been
 * deactivated, with a fixed message and the key oauth.error.invalidServiceAccount.
 */
package com.torneno.oauth.inbound.authserver.exceptions;

import com.torneno.oauth.inbound.exceptions.OAuthLocalizedException;

public class OAuthInvalidServiceAccountException extends OAuthLocalizedException {
  public OAuthInvalidServiceAccountException() {
    super("The user is no longer in the Service Account group or has been deactivated");
  }

  @Override
  public String getMessageResourceKey() {
    return "oauth.error.invalidServiceAccount";
  }
}
