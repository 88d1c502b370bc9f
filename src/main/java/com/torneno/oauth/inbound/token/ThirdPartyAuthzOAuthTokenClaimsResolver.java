/*
 * Claims resolver for tokens whose issuer appears in at least one active third-party OAuth
 * configuration. It decides by issuer alone. Resolving only builds a ThirdPartyAuthzOAuthTokenData
 * that carries the lookup services, and verification and username resolution happen later on that
 * object.
 */
package com.torneno.oauth.inbound.token;

import com.torneno.access.ServiceAccountMembershipCheck;
import com.torneno.oauth.inbound.DocumentRetrievalService;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDaoService;
import com.torneno.security.auth.InboundAuthUserService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * For any access token issued by third party authorization server
 */
public class ThirdPartyAuthzOAuthTokenClaimsResolver implements OAuthTokenClaimsResolver {
  private static final Logger LOG = LoggerFactory.getLogger(ThirdPartyAuthzOAuthTokenClaimsResolver.class);

  /**
   * The same service is passed on to each token data object, which queries it again to pick the
   * exact configuration by client id.
   */
  private final ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService;
  private final DocumentRetrievalService documentRetrievalService;
  private final InboundAuthUserService userService;
  private final ServiceAccountMembershipCheck serviceAccountMembershipCheck;

  public ThirdPartyAuthzOAuthTokenClaimsResolver(ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService,
      DocumentRetrievalService documentRetrievalService, InboundAuthUserService userService, ServiceAccountMembershipCheck serviceAccountMembershipCheck) {
    this.thirdPartyOAuthConfigDaoService = thirdPartyOAuthConfigDaoService;
    this.documentRetrievalService = documentRetrievalService;
    this.userService = userService;
    this.serviceAccountMembershipCheck = serviceAccountMembershipCheck;
  }

  // We won't verify anything here; verification is left to the returned token data
  @Override
  public OAuthTokenData resolve(String accessToken) {
    // Building the token data parses the token, so a malformed token throws here even though
    // nothing is verified yet.
    return new ThirdPartyAuthzOAuthTokenData(accessToken,
        thirdPartyOAuthConfigDaoService, documentRetrievalService, userService, serviceAccountMembershipCheck);
  }

  @Override
  public boolean canResolve(String issuer) {
    // Every call queries the active configurations for the issuer; one or more matches makes the
    // result true.
    boolean canResolve = !thirdPartyOAuthConfigDaoService.getAllActiveConfigsByIssuer(issuer).isEmpty();
    LOG.debug("Resolved as Third-party OAuth token as config match found with the issuer: {}", issuer);
    return canResolve;
  }

  @Override
  public OAuthType getOAuthType() {
    return OAuthType.THIRD_PARTY_OAUTH;
  }
}
