/*
 * Contract for one way of issuing tokens: a coarse check by grant type, a full check on the parsed
 * request, and a handler that writes the token response.
 */
package com.torneno.oauth.inbound.token;

import com.torneno.oauth.inbound.exceptions.OAuthException;
import com.nimbusds.oauth2.sdk.GrantType;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;

import javax.servlet.http.HttpServletResponse;

public interface OAuthTokenRequestHandlerStrategy {
  boolean supports(GrantType grantType);

  boolean supports(TokenRequest tokenRequest) throws OAuthException;

  void handle(HTTPRequest httpRequest, TokenRequest tokenRequest, HttpServletResponse response) throws Exception;
}
