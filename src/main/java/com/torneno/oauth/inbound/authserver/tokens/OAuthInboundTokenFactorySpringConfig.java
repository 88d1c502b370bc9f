/*
 * Spring configuration that builds the two token factories as named beans from autowired services.
 * The access-token factory signs with the site environment's private key, while the refresh-token
 * factory signs and verifies with the key pair of the qualified OAuthTokenRepository, so the two
 * token kinds draw on separate key sources. Both beans have the type TokenFactory<JWTClaimsSet>,
 * so an injection point must choose one by bean name.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.features.FeatureToggleClient;
import com.torneno.oauth.inbound.OAuthUserService;
import com.torneno.oauth.inbound.SuiteConfigurationAdapter;
import com.torneno.oauth.inbound.authserver.OAuthSiteEnvironmentService;
import com.torneno.oauth.inbound.authserver.ProcessMiningRoleService;
import com.torneno.oauth.inbound.authserver.clients.pm.ProcessMiningFrontEndClientConfig;
import com.torneno.oauth.inbound.crypto.OAuthTokenRepository;
import com.torneno.security.auth.InboundAuthGroupServiceHelper;
import com.nimbusds.jwt.JWTClaimsSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OAuthInboundTokenFactorySpringConfig {

  @Autowired
  SuiteConfigurationAdapter suiteConfigurationAdapter;

  @Autowired
  ProcessMiningFrontEndClientConfig processMiningFrontEndClientConfig;

  @Autowired
  OAuthSiteEnvironmentService siteEnvironmentService;

  @Autowired
  InboundAuthGroupServiceHelper inboundAuthGroupServiceHelper;

  @Autowired
  ProcessMiningRoleService processMiningRoleService;

  @Autowired
  OAuthUserService oAuthUserService;

  /**
   * The qualifier selects the repository bean by this name; its key pair signs refresh tokens, and
   * its public key verifies them in parse.
   */
  @Autowired
  @Qualifier("oAuthTokenRepositoryAdminContextDecorator")
  OAuthTokenRepository oAuthTokenRepositoryAdminContextDecorator;

  @Autowired
  FeatureToggleClient featureToggleClient;

  /**
   * Because both factories share a type, these names are what distinguishes them.
   */
  @Bean(name = "oAuthInboundAccessTokenFactory")
  public TokenFactory<JWTClaimsSet> accessTokenFactory() {
    return new AccessTokenFactoryImpl(siteEnvironmentService, processMiningFrontEndClientConfig, suiteConfigurationAdapter, oAuthUserService, inboundAuthGroupServiceHelper, processMiningRoleService, featureToggleClient);
  }

  @Bean(name = "oAuthInboundRefreshTokenFactory")
  public TokenFactory<JWTClaimsSet> refreshTokenFactory() {
    return new RefreshTokenFactoryImpl(processMiningFrontEndClientConfig, oAuthTokenRepositoryAdminContextDecorator, suiteConfigurationAdapter);
  }

}
