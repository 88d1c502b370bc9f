/*
 * Predicate handed to the token family manager's auth-code exchange, judging a granted
 * authorization; with one method, a lambda fits.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.oauth.inbound.authserver.GrantedAuthorization;

public interface AuthCodeCheck {
  boolean isAuthorized(GrantedAuthorization grantedAuthorization);
}
