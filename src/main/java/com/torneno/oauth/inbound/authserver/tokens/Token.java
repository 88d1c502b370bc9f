package com.torneno.oauth.inbound.authserver.tokens;

import java.util.Date;

/**
 * General Token interface
 * @param <T> The specific implementation of the individual granted authorization objects within the token
 */
public interface Token<T> {
  T get();
  String getStringValue();

  String getId();
  /**
   * Ties the token to the TokenFamily that holds its grant data.
   */
  String getTokenFamilyId();

  Date getExpiration();
}
