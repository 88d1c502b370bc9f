/*
 * Serves the refresh-token grant. The refresh token value from the request is handed, together
 * with a token check, to a token family manager that produces a new token set, which is then
 * written to the servlet response. A token set without an access token is treated as an error,
 * while one without a refresh token only logs a warning and is still written.
 */
package com.torneno.oauth.inbound.token.refresh;

import com.torneno.features.FeatureToggleClient;
import com.torneno.oauth.inbound.OAuthTokenResponseGenerator;
import com.torneno.oauth.inbound.authserver.tokens.TokenCheck;
import com.torneno.oauth.inbound.authserver.tokens.TokenFamilyManager;
import com.torneno.oauth.inbound.authserver.tokens.TokenSet;
import com.torneno.oauth.inbound.exceptions.OAuthException;
import com.torneno.oauth.inbound.token.OAuthTokenRequestHandlerStrategy;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.oauth2.sdk.GrantType;
import com.nimbusds.oauth2.sdk.RefreshTokenGrant;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RefreshTokenRequestHandlerStrategy implements OAuthTokenRequestHandlerStrategy {

  private static final Logger LOG = LoggerFactory.getLogger(RefreshTokenRequestHandlerStrategy.class);

  private final FeatureToggleClient featureToggleClient;
  private final TokenFamilyManager<JWTClaimsSet> tokenFamilyManager;
  /**
   * Passed on each refresh so the manager can check the presented refresh token; this strategy
   * never calls it directly.
   */
  private final TokenCheck<JWTClaimsSet> refreshTokenCheck;
  private final OAuthTokenResponseGenerator oAuthTokenResponseGenerator;

  public RefreshTokenRequestHandlerStrategy(
      FeatureToggleClient featureToggleClient,
      TokenFamilyManager<JWTClaimsSet> tokenFamilyManager,
      TokenCheck<JWTClaimsSet> refreshTokenCheck,
      OAuthTokenResponseGenerator oAuthTokenResponseGenerator) {
    this.featureToggleClient = featureToggleClient;
    this.tokenFamilyManager = tokenFamilyManager;
    this.refreshTokenCheck = refreshTokenCheck;
    this.oAuthTokenResponseGenerator = oAuthTokenResponseGenerator;
  }

  @Override
  public boolean supports(GrantType grantType) {
    return GrantType.REFRESH_TOKEN.equals(grantType);
  }

  @Override
  public boolean supports(TokenRequest tokenRequest) throws OAuthException {
    return supports(tokenRequest.getAuthorizationGrant().getType());
  }

  @Override
  public void handle(HTTPRequest request, TokenRequest tokenRequest, HttpServletResponse response) throws Exception {
    // The cast holds only for a request whose grant is a refresh-token grant, which supports
    // establishes; handle does not check it and a different grant would raise ClassCastException.
    RefreshTokenGrant refreshTokenGrant = (RefreshTokenGrant) tokenRequest.getAuthorizationGrant();
    // Any exception from checking the token or generating the new set propagates out of handle,
    // leaving the response unwritten here.
    TokenSet tokenSet = tokenFamilyManager.generateNewTokenSetUsingRefreshToken(
        refreshTokenGrant.getRefreshToken().getValue(),
        refreshTokenCheck
    );
    if (!tokenSet.getAccessToken().isPresent()) {
      // Should never get here: refreshing is expected to always produce a new access token.
      throw new IllegalStateException("Unexpected error, access token was not set by refresh token grant handler.");
    }
    // Not fatal: after the warning the token set is still applied to the response, carrying the
    // new access token.
    if (!tokenSet.getRefreshToken().isPresent()) {
      LOG.warn("Refresh token was not generated when access token was refreshed.");
    }
    oAuthTokenResponseGenerator.applyTokenToResponse(tokenSet, response);
  }

}
