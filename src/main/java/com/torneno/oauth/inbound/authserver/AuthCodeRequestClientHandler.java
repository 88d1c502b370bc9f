package com.torneno.oauth.inbound.authserver;

import com.nimbusds.oauth2.sdk.AuthorizationRequest;

import java.io.IOException;
import java.util.Optional;

import javax.servlet.http.HttpServletResponse;

/**
 * OAuthAuthCodeRequestHandler sends each request to the first handler in its list whose
 * supportsClient returns true. An empty Optional from authorize ends that request without an auth
 * code.
 */
public interface AuthCodeRequestClientHandler {
  /**
   * Checks whether this client handler supports the given client id.
   *
   * @param clientId the client id of the client requesting the authorization
   * @return true if this handler supports this client and false otherwise
   */
  boolean supportsClient(String clientId);

  /**
   * Authorize the current client. The client may only be authorized for the scopes in the request. Any unpermitted
   * scopes must be filtered out.
   *
   * @param authorizationRequest the HTTP request from the client
   * @param response the HTTP response back to the client in case a server redirect is necessary during the authorization
   * @return the GrantedAuthorization that must be associated with this request through a generated auth code
   */
  Optional<GrantedAuthorization> authorize(AuthorizationRequest authorizationRequest, HttpServletResponse response) throws IOException;
}
