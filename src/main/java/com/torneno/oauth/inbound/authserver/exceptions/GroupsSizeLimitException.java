/*
 * Takes no arguments and always hands the parent constructor the fixed code
 * user_in_too_many_groups, so every instance carries the same code.
 */
package com.torneno.oauth.inbound.authserver.exceptions;

import com.torneno.oauth.inbound.exceptions.OAuthException;

public class GroupsSizeLimitException extends OAuthException {

  public static final String INTERNAL_ERROR_CODE_FOR_PROCESS_MINING_SPA = "user_in_too_many_groups";

  public GroupsSizeLimitException() {
    super(INTERNAL_ERROR_CODE_FOR_PROCESS_MINING_SPA);
  }
}
