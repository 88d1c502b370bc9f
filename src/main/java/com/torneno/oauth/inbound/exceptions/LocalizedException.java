package com.torneno.oauth.inbound.exceptions;

/**
 * Sub-type of OAuth exception that can be displayed to the user
 */
public interface LocalizedException {

  /**
   * Returns a message bundle key, not display text.
   */
  String getMessageResourceKey();

}
