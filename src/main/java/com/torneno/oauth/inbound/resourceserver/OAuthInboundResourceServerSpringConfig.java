/*
 * Wires the resource-server side of inbound OAuth: the claims resolvers, the token monitors, their
 * factories and the authenticator. The product metrics beans are imported from their own
 * configuration. Collaborators injected into fields, several of them picked by qualifier, are
 * passed into the constructors of the beans built here. Spring gathers every
 * OAuthTokenClaimsResolver bean and every OAuthTokenMonitor bean into lists for the two factories,
 * and the authenticator is built from the monitor factory.
 */
package com.torneno.oauth.inbound.resourceserver;

import com.torneno.access.ServiceAccountMembershipCheck;
import com.torneno.features.FeatureToggleClient;
import com.torneno.oauth.inbound.DocumentRetrievalService;
import com.torneno.oauth.inbound.SuiteConfigurationAdapter;
import com.torneno.oauth.inbound.crypto.OAuthTokenRepository;
import com.torneno.oauth.inbound.monitor.OAuthClientAuditLogger;
import com.torneno.oauth.inbound.monitor.OAuthInboundProductMetricsLogger;
import com.torneno.oauth.inbound.monitor.OAuthInboundProductMetricsSpringConfig;
import com.torneno.oauth.inbound.monitor.ThirdPartyOAuthClientAuditLogger;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoService;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDaoService;
import com.torneno.oauth.inbound.resourceserver.security.OAuthAuthenticator;
import com.torneno.oauth.inbound.resourceserver.security.OAuthAuthenticatorImpl;
import com.torneno.oauth.inbound.token.InternalAuthzOAuthTokenClaimsResolver;
import com.torneno.oauth.inbound.token.OAuthTokenClaimsResolver;
import com.torneno.oauth.inbound.token.OAuthTokenClaimsResolverFactory;
import com.torneno.oauth.inbound.token.OAuthTokenClaimsResolverFactoryImpl;
import com.torneno.oauth.inbound.token.ResourceServerTokenService;
import com.torneno.oauth.inbound.token.ResourceServerTokenServiceImpl;
import com.torneno.oauth.inbound.token.ThirdPartyAuthzOAuthTokenClaimsResolver;
import com.torneno.security.auth.InboundAuthUserService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * The import supplies the OAuthInboundProductMetricsLogger bean that both monitor bean methods
 * take as a parameter.
 */
@Import(OAuthInboundProductMetricsSpringConfig.class)
@Configuration
public class OAuthInboundResourceServerSpringConfig {

  @Autowired
  SuiteConfigurationAdapter suiteConfigurationAdapter;

  @Autowired
  OAuthClientAuditLogger oAuthClientAuditLogger;

  /**
   * Each qualifier picks the bean with that exact name instead of matching by type alone.
   */
  @Autowired
  @Qualifier("oAuthTokenRepositoryAdminContextDecorator")
  OAuthTokenRepository oAuthTokenRepositoryAdminContextDecorator;

  @Autowired
  @Qualifier("oAuthConfigDaoServiceAdminContextDecorator")
  OAuthConfigDaoService oAuthConfigDaoService;

  @Autowired
  @Qualifier("thirdPartyOAuthConfigDaoServiceAdminContextDecorator")
  ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService;

  @Autowired
  InboundAuthUserService userService;

  @Autowired
  ServiceAccountMembershipCheck serviceAccountMembershipCheck;

  /**
   * The feature toggle client is resolved by Spring as a method parameter, while the suite
   * configuration comes from the field.
   */
  @Bean
  public ResourceServerTokenService resourceServerTokenService(final FeatureToggleClient featureToggleClient) {
    return new ResourceServerTokenServiceImpl(suiteConfigurationAdapter, featureToggleClient);
  }

  /**
   * The return type is the OAuthTokenClaimsResolver interface, so this bean is among those Spring
   * collects for the resolver factory list.
   */
  @Bean
  public OAuthTokenClaimsResolver internalAuthzOAuthTokenClaimsResolver() {
    return new InternalAuthzOAuthTokenClaimsResolver(userService,
        suiteConfigurationAdapter, oAuthTokenRepositoryAdminContextDecorator, oAuthConfigDaoService, serviceAccountMembershipCheck);
  }

  @Bean
  public ThirdPartyAuthzOAuthTokenClaimsResolver thirdPartyAuthzOAuthTokenClaimsResolver(
      final DocumentRetrievalService documentRetrievalService) {
    return new ThirdPartyAuthzOAuthTokenClaimsResolver(thirdPartyOAuthConfigDaoService,
        documentRetrievalService, userService, serviceAccountMembershipCheck);
  }

  /**
   * Spring fills this list with every bean in the context that is assignable to
   * OAuthTokenClaimsResolver, and the factory keeps them in the order Spring injects them.
   */
  @Bean
  public OAuthTokenClaimsResolverFactory oAuthTokenClaimsResolverFactory(
      final List<OAuthTokenClaimsResolver> oAuthTokenClaimsResolverList) {
    return new OAuthTokenClaimsResolverFactoryImpl(oAuthTokenClaimsResolverList);
  }

  /**
   * The internal monitor and the third-party monitor are both declared as OAuthTokenMonitor, so
   * both enter the list given to the monitor factory.
   */
  @Bean
  public OAuthTokenMonitor internalAuthzOAuthTokenMonitor(
      final OAuthInboundProductMetricsLogger oAuthInboundProductMetricsLogger) {
    return new InternalAuthzOAuthTokenMonitor(suiteConfigurationAdapter, oAuthClientAuditLogger,
        oAuthConfigDaoService, oAuthInboundProductMetricsLogger);
  }

  @Bean
  public OAuthTokenMonitor thirdPartyAuthzOAuthTokenMonitor(
      final ThirdPartyOAuthClientAuditLogger thirdPartyOAuthClientAuditLogger,
      final OAuthInboundProductMetricsLogger oAuthInboundProductMetricsLogger) {
    return new ThirdPartyAuthzOAuthTokenMonitor(thirdPartyOAuthConfigDaoService,
        thirdPartyOAuthClientAuditLogger, oAuthInboundProductMetricsLogger);
  }

  /**
   * The factory returns the first monitor in this list that supports a token, so the list order
   * decides the winner when more than one monitor accepts the same token.
   */
  @Bean
  public OAuthTokenMonitorFactory oAuthTokenMonitorFactory(final List<OAuthTokenMonitor> oAuthTokenMonitors) {
    return new OAuthTokenMonitorFactoryImpl(oAuthTokenMonitors);
  }

  /**
   * The authenticator is given only the monitor factory from this configuration.
   */
  @Bean
  public OAuthAuthenticator oAuthAuthenticator(
      final OAuthTokenMonitorFactory oAuthTokenMonitorFactory) {
    return new OAuthAuthenticatorImpl(oAuthTokenMonitorFactory);
  }

}
