/*
 * Produces a granted authorization for system-to-system requests, or fails with OAuthException.
 */
package com.torneno.oauth.inbound.authserver;

import com.torneno.oauth.inbound.exceptions.OAuthException;

public interface S2SGrantedAuthorizationService {
  GrantedAuthorization requestSystemToSystemGrantedAuthorization() throws OAuthException;
}
