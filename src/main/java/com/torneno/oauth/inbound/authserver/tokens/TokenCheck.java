/*
 * Predicate for the refresh-token exchange, weighing an existing token against a granted
 * authorization; a lambda can supply it.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.oauth.inbound.authserver.GrantedAuthorization;

public interface TokenCheck<T> {
  boolean isAuthorized(Token<T> existingToken, GrantedAuthorization grantedAuthorization);
}
