/*
 * Builds the inbound OAuth server's object graph: a token endpoint that receives a list of grant
 * strategies, an authorization-code endpoint, two credential reaction functions, and the token
 * family manager with its checks. The token endpoint gets every OAuthTokenRequestHandlerStrategy
 * bean as a list sorted by @Order: client credentials (100), authorization code (200), then
 * refresh (300). One OAuthTokenResponseGenerator serves the endpoint and its strategies. One
 * TokenFamilyManager serves the authorization-code endpoint, the authorization-code strategy and
 * the refresh strategy. The UserCheck named pmUserCheck is passed to the auth-code check factory,
 * the front-end client handler and the refresh token check. Autowired fields feed the bean methods
 * that take no parameters for them.
 */
package com.torneno.oauth.inbound;

import com.torneno.access.ServiceAccountMembershipCheck;
import com.torneno.features.FeatureToggleClient;
import com.torneno.oauth.inbound.authserver.AuthCodeRequestClientHandler;
import com.torneno.oauth.inbound.authserver.OAuthAuthCodeAuditLoggerImpl;
import com.torneno.oauth.inbound.authserver.OAuthAuthCodeRequestHandler;
import com.torneno.oauth.inbound.authserver.ProcessMiningRoleService;
import com.torneno.oauth.inbound.authserver.clients.PmUserCheck;
import com.torneno.oauth.inbound.authserver.clients.UserCheck;
import com.torneno.oauth.inbound.authserver.clients.pm.PmFrontEndAuthCodeRequestClientHandler;
import com.torneno.oauth.inbound.authserver.clients.pm.ProcessMiningFrontEndClientConfig;
import com.torneno.oauth.inbound.authserver.tokens.OAuthInboundTokenFactorySpringConfig;
import com.torneno.oauth.inbound.authserver.tokens.RefreshTokenCheckImpl;
import com.torneno.oauth.inbound.authserver.tokens.TokenCheck;
import com.torneno.oauth.inbound.authserver.tokens.TokenFactory;
import com.torneno.oauth.inbound.authserver.tokens.TokenFamilyEntityService;
import com.torneno.oauth.inbound.authserver.tokens.TokenFamilyManager;
import com.torneno.oauth.inbound.authserver.tokens.TokenFamilyManagerDbImpl;
import com.torneno.oauth.inbound.credentials.GenerateOAuthConfigCredentialsReactionFunction;
import com.torneno.oauth.inbound.credentials.OAuthConfigClientCredentialsParser;
import com.torneno.oauth.inbound.credentials.OAuthConfigCredentialsService;
import com.torneno.oauth.inbound.credentials.OAuthNewConfigCredentialsSupplier;
import com.torneno.oauth.inbound.credentials.OAuthNewConfigCredentialsSupplierImpl;
import com.torneno.oauth.inbound.credentials.StoreThirdPartyOAuthConfigReactionFunction;
import com.torneno.oauth.inbound.credentials.verification.OAuthClientCredentialsVerifier;
import com.torneno.oauth.inbound.credentials.verification.OAuthClientCredentialsVerifierImpl;
import com.torneno.oauth.inbound.crypto.OAuthClientSecretService;
import com.torneno.oauth.inbound.crypto.OAuthTokenRepository;
import com.torneno.oauth.inbound.monitor.OAuthAuthCodeAuditLogger;
import com.torneno.oauth.inbound.monitor.OAuthClientAuditLogger;
import com.torneno.oauth.inbound.monitor.OAuthInboundProductMetricsLogger;
import com.torneno.oauth.inbound.monitor.OAuthInboundProductMetricsSpringConfig;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoService;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDaoService;
import com.torneno.oauth.inbound.token.AccessTokenProvider;
import com.torneno.oauth.inbound.token.AccessTokenProviderImpl;
import com.torneno.oauth.inbound.token.OAuthTokenRequestHandler;
import com.torneno.oauth.inbound.token.OAuthTokenRequestHandlerStrategy;
import com.torneno.oauth.inbound.token.authorizationcode.AuthCodeTokenRequestHandlerStrategy;
import com.torneno.oauth.inbound.token.authorizationcode.NimbusAuthCodeCheckFactory;
import com.torneno.oauth.inbound.token.clientcredentials.ClientCredentialsTokenRequestHandlerStrategy;
import com.torneno.oauth.inbound.token.refresh.RefreshTokenRequestHandlerStrategy;
import com.torneno.runtime.SystemAdminChecker;
import com.torneno.security.auth.InboundAuthUserService;
import com.torneno.security.auth.SecurityContextProvider;
import com.nimbusds.jwt.JWTClaimsSet;

import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.annotation.Order;
import org.springframework.web.HttpRequestHandler;

/**
 * Brings the beans declared by the two imported configurations into this context so the methods
 * below can take them as parameters.
 */
@Import({OAuthInboundTokenFactorySpringConfig.class,
    OAuthInboundProductMetricsSpringConfig.class
})
@Configuration
public class OAuthInboundSpringConfig {

    @Autowired
    SuiteConfigurationAdapter suiteConfigurationAdapter;

    @Autowired
    OAuthUserService oAuthUserService;

    @Autowired
    SystemAdminChecker systemAdminChecker;

    // The qualifier selects this bean by name because more than one bean of the type can exist;
    // the config DAO and token family service fields below use the same pattern.
    @Autowired
    @Qualifier("oAuthTokenRepositoryAdminContextDecorator")
    OAuthTokenRepository oAuthTokenRepositoryAdminContextDecorator;

    @Autowired
    @Qualifier("oAuthConfigDaoServiceAdminContextDecorator")
    OAuthConfigDaoService oAuthConfigDaoService;

    @Autowired
    OAuthDocsLinkProvider oAuthDocsLinkProvider;

    @Autowired
    OAuthClientSecretService oAuthClientSecretService;

    @Autowired
    ServiceAccountMembershipCheck serviceAccountMembershipCheck;

    @Autowired
    OAuthClientAuditLogger oAuthClientAuditLogger;

    @Autowired
    ProcessMiningFrontEndClientConfig processMiningFrontEndClientConfig;

    @Autowired
    @Qualifier("tokenFamilyServiceAdminContextDecorator")
    TokenFamilyEntityService tokenFamilyServiceAdminContextDecorator;

    @Autowired
    ProcessMiningRoleService processMiningRoleService;

    // Package-private bean built once, so the help-doc link is resolved a single time and every
    // strategy and the token endpoint share the same generator and error URI.
    @Bean
    OAuthTokenResponseGenerator oAuthTokenResponseGenerator() {
        return new OAuthTokenResponseGenerator(oAuthDocsLinkProvider);
    }

    @Bean
    public OAuthConfigClientCredentialsParser oAuthConfigCredentialsParser() {
        return new OAuthConfigClientCredentialsParser();
    }

    // Checks client credentials against the config DAO chosen by the qualifier above, the client
    // secret service and the service account membership check.
    @Bean
    public OAuthClientCredentialsVerifier oAuthClientCredentialsVerifier() {
        return new OAuthClientCredentialsVerifierImpl(
            oAuthConfigDaoService,
            oAuthClientSecretService,
            serviceAccountMembershipCheck
        );
    }

    // @Order(100) puts this strategy first in the list injected into the token endpoint. The
    // client audit logger comes from the field, and the other collaborators come from parameters.
    @Bean
    @Order(100)
    public OAuthTokenRequestHandlerStrategy clientCredentialTokenRequestManager(
            AccessTokenProvider accessTokenProvider,
            OAuthTokenResponseGenerator oAuthTokenResponseGenerator,
            OAuthClientCredentialsVerifier oAuthClientCredentialsVerifier,
            OAuthConfigClientCredentialsParser oAuthConfigCredentialsParser,
            FeatureToggleClient featureToggleClient,
            OAuthInboundProductMetricsLogger oAuthInboundProductMetricsLogger) {
        return new ClientCredentialsTokenRequestHandlerStrategy(
            accessTokenProvider,
            oAuthTokenResponseGenerator,
            oAuthClientCredentialsVerifier,
            oAuthConfigCredentialsParser,
            featureToggleClient,
            oAuthInboundProductMetricsLogger,
            oAuthClientAuditLogger
        );
    }

    // The clock lambda is evaluated on each call and returns the current time as a Date. Because
    // it is passed as a supplier, the provider can be built with a different clock.
    @Bean
    public AccessTokenProvider accessTokenProvider() {
        return new AccessTokenProviderImpl(
            oAuthTokenRepositoryAdminContextDecorator,
            suiteConfigurationAdapter,
            oAuthConfigDaoService,
            () -> Date.from(Instant.now())
        );
    }

    @Bean
    public OAuthNewConfigCredentialsSupplier oAuthNewConfigCredentialsSupplier() {
        return new OAuthNewConfigCredentialsSupplierImpl(oAuthClientSecretService);
    }

    // Takes the credentials service and the supplier from oAuthNewConfigCredentialsSupplier as
    // parameters, and takes the user service and admin checker from fields.
    @Bean
    public GenerateOAuthConfigCredentialsReactionFunction generateOAuthClientCredentialsReactionFunction(
            OAuthConfigCredentialsService oAuthConfigCredentialsService,
            OAuthNewConfigCredentialsSupplier oAuthNewConfigCredentialsSupplier) {
        return new GenerateOAuthConfigCredentialsReactionFunction(
            oAuthConfigCredentialsService,
            oAuthUserService,
            oAuthNewConfigCredentialsSupplier,
            systemAdminChecker
        );
    }

    @Bean
    public StoreThirdPartyOAuthConfigReactionFunction storeThirdPartyOAuthConfigReactionFunction(
            ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService) {
        return new StoreThirdPartyOAuthConfigReactionFunction(
            thirdPartyOAuthConfigDaoService,
            oAuthUserService,
            systemAdminChecker
        );
    }

    // Spring fills the strategy list with every OAuthTokenRequestHandlerStrategy bean, sorted by
    // its @Order value: 100, 200, 300. A new strategy needs an order value to control where it
    // sits in that list.
    @Bean
    public HttpRequestHandler oAuthTokenEndpointServlet(
            List<OAuthTokenRequestHandlerStrategy> oAuthTokenRequestHandlerStrategies,
            OAuthTokenResponseGenerator oAuthTokenResponseGenerator,
            OAuthInboundProductMetricsLogger oAuthInboundProductMetricsLogger) {
        return new OAuthTokenRequestHandler(
            oAuthTokenRequestHandlerStrategies,
            oAuthTokenResponseGenerator,
            oAuthInboundProductMetricsLogger
        );
    }

    // This single UserCheck is reused by the auth-code check factory, the front-end client handler
    // and the refresh token check, so a change to it affects all three paths.
    @Bean
    public UserCheck pmUserCheck(InboundAuthUserService userService) {
        return new PmUserCheck(userService, processMiningRoleService);
    }

    @Bean
    public NimbusAuthCodeCheckFactory nimbusAuthCodeCheckFactory(
            AppianSessionRegistryAdapter appianSessionRegistry,
            UserCheck pmUserCheck) {
        return new NimbusAuthCodeCheckFactory(
                appianSessionRegistry,
                pmUserCheck,
                processMiningFrontEndClientConfig,
                oAuthUserService
        );
    }

    // One of the AuthCodeRequestClientHandler beans that Spring collects into the list given to
    // the authorization-code endpoint.
    @Bean
    public AuthCodeRequestClientHandler pmFrontEndAuthCodeRequestClientHandler(
            UserCheck pmUserCheck,
            SecurityContextProvider securityContextProvider) {
        return new PmFrontEndAuthCodeRequestClientHandler(processMiningFrontEndClientConfig, pmUserCheck,
                securityContextProvider);
    }

    // Both TokenFactory parameters share a type, so the qualifiers decide which one builds access
    // tokens and which builds refresh tokens; swapping them would swap the token kinds. The
    // resulting manager is shared by the authorization-code endpoint and both token strategies.
    @Bean
    public TokenFamilyManager<JWTClaimsSet> tokenFamilyManager(
            @Qualifier("oAuthInboundAccessTokenFactory") TokenFactory accessTokenFactory,
            @Qualifier("oAuthInboundRefreshTokenFactory") TokenFactory refreshTokenFactory,
            OAuthAuthCodeAuditLogger oAuthAuthCodeAuditLogger) {
        return new TokenFamilyManagerDbImpl<>(
                accessTokenFactory, refreshTokenFactory,
                tokenFamilyServiceAdminContextDecorator,
                oAuthAuthCodeAuditLogger
        );
    }

    // The same audit logger instance goes to the token family manager and to the
    // authorization-code endpoint.
    @Bean
    public OAuthAuthCodeAuditLogger oAuthAuthCodeAuditLogger() {
        return new OAuthAuthCodeAuditLoggerImpl(oAuthUserService);
    }

    @Bean
    public HttpRequestHandler oAuthAuthCodeEndpointServlet(
            FeatureToggleClient featureToggleClient,
            List<AuthCodeRequestClientHandler> authCodeRequestClientHandlers,
            TokenFamilyManager<JWTClaimsSet> tokenFamilyManager,
            OAuthAuthCodeAuditLogger oAuthAuthCodeAuditLogger) {
        return new OAuthAuthCodeRequestHandler(
            featureToggleClient,
            authCodeRequestClientHandlers,
            tokenFamilyManager,
            processMiningFrontEndClientConfig,
            oAuthAuthCodeAuditLogger
            );
    }

    // @Order(200) places this strategy between client credentials and refresh. It combines the
    // shared token family manager with the auth-code check factory.
    @Bean
    @Order(200)
    public OAuthTokenRequestHandlerStrategy authCodeTokenRequestHandlerStrategy(
            OAuthTokenResponseGenerator oAuthTokenResponseGenerator,
            NimbusAuthCodeCheckFactory nimbusAuthCodeCheckFactory,
            TokenFamilyManager<JWTClaimsSet> tokenFamilyManager) {
        return new AuthCodeTokenRequestHandlerStrategy(
            tokenFamilyManager,
            oAuthTokenResponseGenerator,
            nimbusAuthCodeCheckFactory
        );
    }

    // The suiteConfigurationAdapter and oAuthUserService parameters shadow the fields of the same
    // names; the container resolves these values for this call.
    @Bean
    public TokenCheck<JWTClaimsSet> refreshTokenCheck(
            AppianSessionRegistryAdapter appianSessionRegistryAdapter,
            UserCheck pmUserCheck,
            SuiteConfigurationAdapter suiteConfigurationAdapter,
            OAuthUserService oAuthUserService) {
        return new RefreshTokenCheckImpl(
                appianSessionRegistryAdapter,
                pmUserCheck,
                suiteConfigurationAdapter,
                oAuthUserService
        );
    }

    // @Order(300) makes refresh the last strategy in the list. It validates incoming refresh
    // tokens with the refreshTokenCheck bean and issues tokens through the shared token family
    // manager.
    @Bean
    @Order(300)
    public OAuthTokenRequestHandlerStrategy refreshTokenRequestHandlerStrategy(
            FeatureToggleClient featureToggleClient,
            TokenCheck<JWTClaimsSet> refreshTokenCheck,
            OAuthTokenResponseGenerator oAuthTokenResponseGenerator,
            TokenFamilyManager<JWTClaimsSet> tokenFamilyManager) {
        return new RefreshTokenRequestHandlerStrategy(
            featureToggleClient,
            tokenFamilyManager,
            refreshTokenCheck,
            oAuthTokenResponseGenerator
        );
    }

}
