/*
 * Builds a fresh authorization-code check for each token request, pairing the incoming request
 * with the four collaborators the factory receives once at construction and keeps for its
 * lifetime.
 */
package com.torneno.oauth.inbound.token.authorizationcode;

import com.torneno.oauth.inbound.AppianSessionRegistryAdapter;
import com.torneno.oauth.inbound.OAuthUserService;
import com.torneno.oauth.inbound.authserver.clients.AuthCodeCheckImpl;
import com.torneno.oauth.inbound.authserver.clients.UserCheck;
import com.torneno.oauth.inbound.authserver.clients.pm.ProcessMiningFrontEndClientConfig;
import com.torneno.oauth.inbound.authserver.tokens.AuthCodeCheck;
import com.nimbusds.oauth2.sdk.TokenRequest;

public class NimbusAuthCodeCheckFactory {

  private final AppianSessionRegistryAdapter appianSessionRegistry;

  private final UserCheck userCheck;

  private final ProcessMiningFrontEndClientConfig clientConfig;

  private final OAuthUserService oAuthUserService;

  public NimbusAuthCodeCheckFactory(
      AppianSessionRegistryAdapter appianSessionRegistry,
      UserCheck userCheck,
      ProcessMiningFrontEndClientConfig clientConfig,
      OAuthUserService oAuthUserService) {
    this.appianSessionRegistry = appianSessionRegistry;
    this.userCheck = userCheck;
    this.clientConfig = clientConfig;
    this.oAuthUserService = oAuthUserService;
  }

  /**
   * Returns a new AuthCodeCheckImpl on every call, so no check state is shared between token
   * requests; the factory's own fields are only read here, never changed.
   */
  public AuthCodeCheck getAuthCodeCheck(TokenRequest tokenRequest) {
    return new AuthCodeCheckImpl(
        tokenRequest,
        userCheck,
        appianSessionRegistry,
        clientConfig,
        oAuthUserService);
  }
}
