/*
 * Serves the client-credentials grant of a token endpoint. A request proceeds only while a feature
 * toggle is on; the client ID and secret are then parsed from the request, verified against a
 * stored OAuth configuration, and exchanged for an access token written to the servlet response. A
 * success metric and an audit entry tied to the verified configuration and the caller's IP follow
 * the token write. The two supports methods report whether a grant type or a request is the
 * client-credentials grant, and handle does not check the grant type itself.
 */
package com.torneno.oauth.inbound.token.clientcredentials;

import com.torneno.features.FeatureToggleClient;
import com.torneno.oauth.inbound.OAuthTokenResponseGenerator;
import com.torneno.oauth.inbound.credentials.OAuthConfigClientCredentialsParser;
import com.torneno.oauth.inbound.credentials.OAuthConfigCredentials;
import com.torneno.oauth.inbound.credentials.verification.OAuthClientCredentialsVerifier;
import com.torneno.oauth.inbound.exceptions.OAuthException;
import com.torneno.oauth.inbound.monitor.OAuthClientAuditEvent;
import com.torneno.oauth.inbound.monitor.OAuthClientAuditLogger;
import com.torneno.oauth.inbound.monitor.OAuthInboundEvent;
import com.torneno.oauth.inbound.monitor.OAuthInboundProductMetricsLogger;
import com.torneno.oauth.inbound.persistence.OAuthConfigEntity;
import com.torneno.oauth.inbound.token.AccessTokenProvider;
import com.torneno.oauth.inbound.token.OAuthTokenRequestHandlerStrategy;
import com.nimbusds.oauth2.sdk.GrantType;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class ClientCredentialsTokenRequestHandlerStrategy implements OAuthTokenRequestHandlerStrategy {

  private final AccessTokenProvider accessTokenProvider;
  private final OAuthTokenResponseGenerator oAuthTokenResponseGenerator;
  private final OAuthClientCredentialsVerifier oAuthClientCredentialsVerifier;
  private final OAuthConfigClientCredentialsParser oAuthClientCredentialsParser;
  private final FeatureToggleClient featureToggleClient;
  private final OAuthInboundProductMetricsLogger oAuthInboundProductMetricsLogger;
  private final OAuthClientAuditLogger oAuthClientAuditLogger;

  public ClientCredentialsTokenRequestHandlerStrategy(
      AccessTokenProvider accessTokenProvider,
      OAuthTokenResponseGenerator oAuthTokenResponseGenerator,
      OAuthClientCredentialsVerifier oAuthClientCredentialsVerifier,
      OAuthConfigClientCredentialsParser oAuthClientCredentialsParser,
      FeatureToggleClient featureToggleClient,
      OAuthInboundProductMetricsLogger oAuthInboundProductMetricsLogger,
      OAuthClientAuditLogger oAuthClientAuditLogger) {
    this.accessTokenProvider = accessTokenProvider;
    this.oAuthTokenResponseGenerator = oAuthTokenResponseGenerator;
    this.oAuthClientCredentialsVerifier = oAuthClientCredentialsVerifier;
    this.oAuthClientCredentialsParser = oAuthClientCredentialsParser;
    this.featureToggleClient = featureToggleClient;
    this.oAuthInboundProductMetricsLogger = oAuthInboundProductMetricsLogger;
    this.oAuthClientAuditLogger = oAuthClientAuditLogger;
  }

  @Override
  public boolean supports(GrantType grantType) {
    // Calling equals on the constant means a null grant type yields false rather than a
    // NullPointerException.
    return GrantType.CLIENT_CREDENTIALS.equals(grantType);
  }

  @Override
  public boolean supports(TokenRequest tokenRequest) throws OAuthException {
    // Delegates to the grant-type overload using the grant carried by the parsed request.
    return supports(tokenRequest.getAuthorizationGrant().getType());
  }

  @Override
  public void handle(HTTPRequest httpRequest, TokenRequest tokenRequest, HttpServletResponse response)
      throws IOException, OAuthException {
    // With the toggle off, a forbidden response is written and nothing is parsed, verified, issued
    // or logged.
    if (!featureToggleClient.isFeatureEnabled("ae.data-integrations.oauth-inbound")) {
      oAuthTokenResponseGenerator.applyForbiddenResponse(response);
      return;
    }

    OAuthConfigCredentials allegedCredentials = oAuthClientCredentialsParser.parse(tokenRequest);
    // The returned configuration is kept only for the audit entry; if verification throws, the
    // lines below never run, so no token is written and neither the metric nor the audit entry is
    // logged.
    OAuthConfigEntity oAuthConfigEntity = oAuthClientCredentialsVerifier.verify(allegedCredentials.getClientId(),
        allegedCredentials.getClientSecret());

    // The token is issued for the client ID as parsed, the same ID that verification has just
    // accepted.
    String token = accessTokenProvider.generateAccessToken(allegedCredentials.getClientId());
    oAuthTokenResponseGenerator.applyTokenToResponse(token, response);
    // Logged only after the token has been applied, so a failure while writing the response skips
    // both the metric and the audit entry.
    oAuthInboundProductMetricsLogger.logEvent(OAuthInboundEvent.AUTH_SERVER_SUCCESS);
    // The third argument is passed as null for this grant; the caller's IP is taken from the
    // incoming HTTP request.
    oAuthClientAuditLogger.log(
        OAuthClientAuditEvent.ACCESS_TOKEN_RETURNED,
        oAuthConfigEntity,
        null,
        httpRequest.getClientIPAddress());
  }
}
