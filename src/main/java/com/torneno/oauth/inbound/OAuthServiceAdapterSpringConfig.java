/*
 * Spring configuration that wires the inbound OAuth beans: configuration DAO services with their
 * administrator-context decorators, credential and third-party provider services, expression and
 * reaction functions, RSA-key-backed token and client-secret repositories, authentication helpers,
 * and a metrics logger with its scheduler. Collaborators from the wider context arrive as
 * autowired fields or as bean-method arguments, and most bean methods pass them straight to
 * constructors. For the two config DAO service types the plain implementation is marked primary,
 * so unqualified injection points get it and the decorator must be requested by name. For the
 * token and client-secret repositories no bean is primary, and each injection point names the bean
 * it wants. The authenticator and the claims resolver factory are injected as lazy proxies, so
 * this configuration can be built before those beans exist.
 */
package com.torneno.oauth.inbound;

import com.torneno.access.ServiceAccountMembershipCheck;
import com.torneno.ag.ExtendedUserService;
import com.torneno.common.config.AppianPersistenceDaoProvider;
import com.torneno.common.config.SimpleConfigurationSpringConfig;
import com.torneno.common.crypto.CryptographerProvider;
import com.torneno.common.monitoring.MonitoringConfiguration;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.features.FeatureToggleClient;
import com.torneno.oauth.inbound.authserver.OAuthSiteEnvironmentService;
import com.torneno.oauth.inbound.authserver.OAuthSiteEnvironmentServiceAdapter;
import com.torneno.oauth.inbound.authserver.ProcessMiningRoleService;
import com.torneno.oauth.inbound.authserver.ProcessMiningRoleServiceImpl;
import com.torneno.oauth.inbound.authserver.clients.pm.ProcessMiningFrontEndClientConfig;
import com.torneno.oauth.inbound.authserver.clients.pm.ProcessMiningFrontEndClientConfiguration;
import com.torneno.oauth.inbound.credentials.OAuthClientConfigEntityToDtoConverter;
import com.torneno.oauth.inbound.credentials.OAuthConfigCredentialsService;
import com.torneno.oauth.inbound.credentials.OAuthConfigCredentialsServiceImpl;
import com.torneno.oauth.inbound.credentials.ThirdPartyOAuthConfigEntityToDtoConverter;
import com.torneno.oauth.inbound.crypto.OAuthClientSecretRepository;
import com.torneno.oauth.inbound.crypto.OAuthClientSecretRepositoryAdminContextDecorator;
import com.torneno.oauth.inbound.crypto.OAuthClientSecretRepositoryImpl;
import com.torneno.oauth.inbound.crypto.OAuthClientSecretService;
import com.torneno.oauth.inbound.crypto.OAuthClientSecretServiceImpl;
import com.torneno.oauth.inbound.crypto.OAuthTokenRepository;
import com.torneno.oauth.inbound.crypto.OAuthTokenRepositoryAdminContextDecorator;
import com.torneno.oauth.inbound.crypto.OAuthTokenRepositoryImpl;
import com.torneno.oauth.inbound.crypto.RsaKeysCryptoServiceProvider;
import com.torneno.oauth.inbound.crypto.RsaKeysInitializer;
import com.torneno.oauth.inbound.functions.CheckOAuthAliasUniqueFunction;
import com.torneno.oauth.inbound.functions.DeactivateOAuthConfigCredentialsReactionFunction;
import com.torneno.oauth.inbound.functions.EditOAuthConfigAliasReactionFunction;
import com.torneno.oauth.inbound.functions.GetAllOAuthClientConfigsFunction;
import com.torneno.oauth.inbound.functions.ReactivateOAuthConfigCredentialsReactionFunction;
import com.torneno.oauth.inbound.functions.RevokeOAuthConfigCredentialsReactionFunction;
import com.torneno.oauth.inbound.functions.thirdparty.CheckThirdPartyOAuthDescriptionUniqueFunction;
import com.torneno.oauth.inbound.functions.thirdparty.DeactivateThirdPartyOAuthConfigReactionFunction;
import com.torneno.oauth.inbound.functions.thirdparty.GetAllThirdPartyOauthProviders;
import com.torneno.oauth.inbound.functions.thirdparty.ReactivateThirdPartyOAuthConfigReactionFunction;
import com.torneno.oauth.inbound.functions.thirdparty.RevokeThirdPartyOAuthConfigReactionFunction;
import com.torneno.oauth.inbound.monitor.OAuthClientAuditLogger;
import com.torneno.oauth.inbound.monitor.OAuthClientAuditLoggerImpl;
import com.torneno.oauth.inbound.monitor.OAuthClientDataMetricsLogScheduler;
import com.torneno.oauth.inbound.monitor.OAuthClientDataMetricsLogger;
import com.torneno.oauth.inbound.monitor.ThirdPartyOAuthClientAuditLogger;
import com.torneno.oauth.inbound.monitor.ThirdPartyOAuthClientAuditLoggerImpl;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoProvider;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoService;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoServiceAdminContextDecorator;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoServiceImpl;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDaoProvider;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDaoService;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDaoServiceAdminContextDecorator;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDaoServiceImpl;
import com.torneno.oauth.inbound.resourceserver.security.AuthenticationAssembler;
import com.torneno.oauth.inbound.resourceserver.security.OAuthAuthenticator;
import com.torneno.oauth.inbound.resourceserver.security.OAuthAuthenticatorWrapper;
import com.torneno.oauth.inbound.resourceserver.security.OAuthTokenAuthenticationAssembler;
import com.torneno.oauth.inbound.token.OAuthTokenClaimsResolverFactory;
import com.torneno.object.remote.auth.SecretProvider;
import com.torneno.runtime.SystemAdminChecker;
import com.torneno.security.auth.AppianOAuth;
import com.torneno.security.auth.InboundAuthGroupServiceHelper;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.auth.session.AppianSessionRegistry;
import com.torneno.security.ssl.CertificateService;
import com.torneno.security.user.service.UserService;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.DeploymentEnvironmentConfiguration;
import com.torneno.suite.SuiteConfigurationProvider;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.security.auth.AppianUserDetailsService;
import com.torneno.type.ExtendedDataTypeProvider;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Primary;

/**
 * Importing SimpleConfigurationSpringConfig registers its beans in the same context, so they can
 * satisfy the autowired fields and bean-method arguments below.
 */
@Import(SimpleConfigurationSpringConfig.class)
@Configuration
public class OAuthServiceAdapterSpringConfig {
    /**
     * Used only by rsaKeysCryptoServiceProvider, together with systemCryptographerProvider.
     */
    @Autowired
    CertificateService certificateService;

    @Autowired
    CryptographerProvider systemCryptographerProvider;

    /**
     * Shared by both DAO providers, so the OAuth and third-party configuration DAOs are built on
     * the same persistence provider instance.
     */
    @Autowired
    AppianPersistenceDaoProvider appianPersistenceDaoProvider;

    /**
     * Passed to both entity-to-DTO converters.
     */
    @Autowired
    ExtendedDataTypeProvider extendedDataTypeProvider;

    /**
     * Shared by the user-service adapter, both audit loggers, the third-party converter and the
     * credentials service.
     */
    @Autowired
    UserService userService;

    /**
     * Used only by oAuthUserService.
     */
    @Autowired
    ExtendedUserService extendedUserService;

    /**
     * Used only by the lazy oAuthAuthenticatorWrapper, together with userProfileService.
     */
    @Autowired
    AppianUserDetailsService appianUserDetailsService;

    @Autowired
    UserProfileService userProfileService;

    /**
     * Passed to every function and reaction function that takes constructor arguments. The
     * deactivate and reactivate reaction functions are built without it.
     */
    @Autowired
    SystemAdminChecker systemAdminChecker;

    /**
     * Read by the DAO implementation and the client-config converter. oAuthClientDataMetricsLogger
     * takes the same type as a method argument instead of using this field.
     */
    @Autowired
    ServiceAccountMembershipCheck serviceAccountMembershipCheck;

    /**
     * Injected as a lazy proxy. The real OAuthAuthenticator is looked up on the first method call,
     * so it need not be ready while this configuration is built.
     */
    @Autowired
    @Lazy
    OAuthAuthenticator oAuthAuthenticator;

    @Autowired
    SecurityContextProvider securityContextProvider;

    /**
     * This is also a lazy proxy. The factory is resolved only when the authentication assembler
     * first uses it.
     */
    @Autowired
    @Lazy
    OAuthTokenClaimsResolverFactory claimsResolverFactory;

    /**
     * Shared by the metrics logger and processMiningRoleService.
     */
    @Autowired
    InboundAuthGroupServiceHelper inboundAuthGroupServiceHelper;

    /**
     * The parameter name matches the decorator bean
     * oAuthClientSecretRepositoryAdminContextDecorator. There are two OAuthClientSecretRepository
     * beans and neither is primary, so Spring falls back to that name, and the secret service goes
     * through the decorator rather than the plain repository.
     */
    @Bean
    public OAuthClientSecretService oAuthSecretHashService(OAuthClientSecretRepository oAuthClientSecretRepositoryAdminContextDecorator) {
        return new OAuthClientSecretServiceImpl(oAuthClientSecretRepositoryAdminContextDecorator);
    }

    /**
     * Exposes suite configuration through the adapter interface. oAuthDocsLinkProvider below reads
     * the same SuiteConfigurationProvider directly.
     */
    @Bean
    public SuiteConfigurationAdapter suiteConfigurationAdapter(SuiteConfigurationProvider suiteConfigurationProvider) {
        return new SuiteConfigurationAdapterImpl(suiteConfigurationProvider);
    }

    @Bean
    public ProcessMiningFrontEndClientConfig processMiningFrontEndClientConfig() {
        // The instance comes from ConfigurationFactory by class, not from a constructor.
        return ConfigurationFactory.getConfiguration(ProcessMiningFrontEndClientConfiguration.class);
    }

    /**
     * Takes no collaborators. Its bean name is documentRetrievalServiceImpl, taken from the method
     * name.
     */
    @Bean
    public DocumentRetrievalService documentRetrievalServiceImpl() {
        return new DocumentRetrievalServiceImpl();
    }

    @Bean
    public OAuthDocsLinkProvider oAuthDocsLinkProvider(SuiteConfigurationProvider suiteConfigurationProvider) {
        return new OAuthDocsLinkProviderImpl(suiteConfigurationProvider);
    }
    
    @Bean
    public OAuthUserService oAuthUserService() {
        // This profile service is looked up for the administrator service context. It is not the
        // autowired userProfileService field used by oAuthAuthenticatorWrapper.
        ServiceContext adminSc = ServiceContextFactory.getAdministratorServiceContext();
        return new OAuthUserServiceAdapter(userService, extendedUserService, ServiceLocator.getUserProfileService(adminSc));
    }

    /**
     * Wraps the shared persistence provider. oAuthConfigDaoServiceImpl is its only consumer in
     * this class.
     */
    @Bean
    public OAuthConfigDaoProvider oAuthConfigDaoProvider() {
        return new OAuthConfigDaoProvider(appianPersistenceDaoProvider);
    }

    /**
     * Registered under the bean name oAuthClientAuditLoggerImpl. It is injected by type into
     * oAuthConfigDaoServiceImpl, which receives it as its audit logger.
     */
    @Bean
    public OAuthClientAuditLogger oAuthClientAuditLoggerImpl() {
        return new OAuthClientAuditLoggerImpl(userService, securityContextProvider);
    }

    /**
     * Marked primary, so every OAuthConfigDaoService parameter here without a qualifier gets this
     * plain implementation and not the administrator-context decorator. This covers the parameters
     * of oAuthConfigCredentialsService, editOAuthConfigAliasReactionFunction and
     * oAuthClientDataMetricsLogger.
     */
    @Bean
    @Primary
    public OAuthConfigDaoService oAuthConfigDaoServiceImpl(OAuthConfigDaoProvider oAuthConfigDaoProvider, OAuthClientSecretService oAuthClientSecretService, OAuthClientAuditLogger oAuthClientAuditLogger) {
        return new OAuthConfigDaoServiceImpl(oAuthConfigDaoProvider, serviceAccountMembershipCheck, oAuthClientAuditLogger);
    }

    /**
     * The qualifier pins the wrapped service to the plain implementation. The decorator is itself
     * an OAuthConfigDaoService and can only be reached by its bean name.
     */
    @Bean
    public OAuthConfigDaoService oAuthConfigDaoServiceAdminContextDecorator(@Qualifier("oAuthConfigDaoServiceImpl") OAuthConfigDaoService oAuthConfigDaoService) {
        return new OAuthConfigDaoServiceAdminContextDecorator(oAuthConfigDaoService);
    }

    /**
     * Wraps the same persistence provider as oAuthConfigDaoProvider, here for the third-party
     * configuration DAO.
     */
    @Bean
    public ThirdPartyOAuthConfigDaoProvider thirdPartyOAuthConfigDaoProvider() {	
    	return new ThirdPartyOAuthConfigDaoProvider(appianPersistenceDaoProvider);
    }

    /**
     * Built from the same user service and security context provider as the OAuth client audit
     * logger, but a separate bean. Only the third-party DAO implementation consumes it.
     */
    @Bean
    public ThirdPartyOAuthClientAuditLogger thirdPartyOAuthClientAuditLogger() {
        return new ThirdPartyOAuthClientAuditLoggerImpl(userService, securityContextProvider);
    }

    /**
     * Primary for its type, so the unqualified third-party parameters of the function map, the
     * revoke reaction function and the metrics logger all receive this implementation. Only a
     * request by the name thirdPartyOAuthConfigDaoServiceAdminContextDecorator yields the
     * decorator.
     */
    @Bean
    @Primary
    public ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService(ThirdPartyOAuthConfigDaoProvider thirdPartyOAuthConfigDaoProvider, ThirdPartyOAuthClientAuditLogger thirdPartyOAuthClientAuditLogger) {
    	return new ThirdPartyOAuthConfigDaoServiceImpl(thirdPartyOAuthConfigDaoProvider, thirdPartyOAuthClientAuditLogger);
    }

    /**
     * Qualified by bean name so the decorator wraps the implementation and not itself.
     */
    @Bean
    public ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoServiceAdminContextDecorator(@Qualifier("thirdPartyOAuthConfigDaoService") ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService) {
        return new ThirdPartyOAuthConfigDaoServiceAdminContextDecorator(thirdPartyOAuthConfigDaoService);
    }

    /**
     * Consumed only by GetAllThirdPartyOauthProviders in the third-party function map.
     */
    @Bean
	public ThirdPartyOAuthConfigEntityToDtoConverter thirdPartyOAuthConfigEntityToDtoConverter() {
		return new ThirdPartyOAuthConfigEntityToDtoConverter(extendedDataTypeProvider, userService);
	}

    /**
     * FeatureToggleClient is resolved from the container as a method argument, not as a field.
     */
    @Bean
    public OAuthClientConfigEntityToDtoConverter oAuthClientConfigEntityToDtoConverter(final FeatureToggleClient featureToggleClient) {
        return new OAuthClientConfigEntityToDtoConverter(extendedDataTypeProvider, serviceAccountMembershipCheck,
                featureToggleClient);
    }

    /**
     * The unqualified OAuthConfigDaoService resolves to the primary implementation. The resulting
     * service is shared by GetAllOAuthClientConfigsFunction and the revoke reaction function.
     */
    @Bean
    public OAuthConfigCredentialsService oAuthConfigCredentialsService(OAuthConfigDaoService oAuthConfigDaoService, OAuthClientConfigEntityToDtoConverter oAuthClientConfigEntityToDtoConverter) {
        return new OAuthConfigCredentialsServiceImpl(oAuthConfigDaoService, userService, oAuthClientConfigEntityToDtoConverter);
    }

    /**
     * Goes through the credentials service rather than the DAO directly, and receives the system
     * admin checker.
     */
    @Bean
    public RevokeOAuthConfigCredentialsReactionFunction revokeOAuthConfigCredentialsReactionFunction(OAuthConfigCredentialsService oAuthConfigCredentialsService) {
        return new RevokeOAuthConfigCredentialsReactionFunction(oAuthConfigCredentialsService, systemAdminChecker);
    }
    
    /**
     * Groups the two third-party expression functions under their FN_ID keys. Both share the
     * primary third-party DAO service and the system admin checker, and only the provider listing
     * also needs the converter.
     */
    @Bean
	public FunctionSupplier thirdPartyOAuthConfigFunctions (ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService, ThirdPartyOAuthConfigEntityToDtoConverter thirdPartyOAuthConfigEntityToDtoConverter) {
		// ImmutableMap's builder rejects duplicate keys when built, so two functions sharing an
		// FN_ID stop startup.
		Map<Id, Function> functionMap = ImmutableMap.<Id, Function>builder()
		    .put(GetAllThirdPartyOauthProviders.FN_ID, new GetAllThirdPartyOauthProviders(thirdPartyOAuthConfigDaoService, thirdPartyOAuthConfigEntityToDtoConverter, systemAdminChecker))
				.put(CheckThirdPartyOAuthDescriptionUniqueFunction.FN_ID, new CheckThirdPartyOAuthDescriptionUniqueFunction(thirdPartyOAuthConfigDaoService, systemAdminChecker))
			   .build();
		// The map handed to the supplier is an ImmutableMap, so its entries cannot be changed
		// afterwards through that reference.
		return new FunctionSupplier(functionMap);
    }

    /**
     * The unqualified parameter means this function receives the primary third-party DAO
     * implementation, not the decorator.
     */
    @Bean
    public RevokeThirdPartyOAuthConfigReactionFunction revokeThirdPartyOAuthConfigReactionFunction(ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService) {
        return new RevokeThirdPartyOAuthConfigReactionFunction(thirdPartyOAuthConfigDaoService, systemAdminChecker);
    }

    /**
     * Built with no collaborators from this configuration, and so is the reactivate counterpart
     * below.
     */
    @Bean
    public DeactivateThirdPartyOAuthConfigReactionFunction deactivateThirdPartyOAuthConfigReactionFunction() {
        return new DeactivateThirdPartyOAuthConfigReactionFunction();
    }

    @Bean
    public ReactivateThirdPartyOAuthConfigReactionFunction reactivateThirdPartyOAuthConfigReactionFunction() {
        return new ReactivateThirdPartyOAuthConfigReactionFunction();
    }

    /**
     * Lists the OAuth client functions. The alias-uniqueness check is pinned to the plain DAO
     * implementation by qualifier, which the primary marking would give anyway, while the listing
     * function reads through the credentials service.
     */
    @Bean
    public FunctionSupplier oauthFunctions(OAuthConfigCredentialsService oAuthConfigCredentialsService, @Qualifier("oAuthConfigDaoServiceImpl") OAuthConfigDaoService oAuthConfigDaoService) {
        // Follows the same duplicate-key rule as the third-party function map.
        Map<Id, Function> functionMap = ImmutableMap.<Id, Function>builder()
                .put(GetAllOAuthClientConfigsFunction.FN_ID, new GetAllOAuthClientConfigsFunction(oAuthConfigCredentialsService, systemAdminChecker))
                .put(CheckOAuthAliasUniqueFunction.FN_ID, new CheckOAuthAliasUniqueFunction(oAuthConfigDaoService, systemAdminChecker))
               .build();
        return new FunctionSupplier(functionMap);
    }

    /**
     * The unqualified DAO parameter resolves to the same primary implementation that
     * oauthFunctions requests by name, so alias edits and alias-uniqueness checks share one
     * instance.
     */
    @Bean
    public EditOAuthConfigAliasReactionFunction editOAuthConfigAliasReactionFunction(OAuthConfigDaoService oAuthConfigDaoService) {
        return new EditOAuthConfigAliasReactionFunction(oAuthConfigDaoService, systemAdminChecker);
    }

    /**
     * The bean name deactivateOAuthConfigReactionFunction differs from the class name, so a lookup
     * by name must use the method name. The same holds for the reactivate bean below.
     */
    @Bean
    public DeactivateOAuthConfigCredentialsReactionFunction deactivateOAuthConfigReactionFunction() {
        return new DeactivateOAuthConfigCredentialsReactionFunction();
    }

    @Bean
    public ReactivateOAuthConfigCredentialsReactionFunction reactivateOAuthConfigReactionFunction() {
        return new ReactivateOAuthConfigCredentialsReactionFunction();
    }

    /**
     * Hands the lazy claimsResolverFactory proxy to the assembler, so building this bean does not
     * require the real factory to be resolved yet.
     */
    @Bean
    public AuthenticationAssembler authenticationAssembler() {
		return new OAuthTokenAuthenticationAssembler(claimsResolverFactory);
    }
    	

    /**
     * Created on first request rather than at startup, like the lazily injected authenticator it
     * wraps.
     */
    @Bean
    @Lazy
    public AppianOAuth oAuthAuthenticatorWrapper() {
		return new OAuthAuthenticatorWrapper(appianUserDetailsService, userProfileService ,oAuthAuthenticator);
    }

    /**
     * A single provider built from the certificate service and the system cryptographer. The
     * initializer and both repositories receive this same instance.
     */
    @Bean
    public RsaKeysCryptoServiceProvider rsaKeysCryptoServiceProvider() {
        return new RsaKeysCryptoServiceProvider(certificateService, systemCryptographerProvider);
    }

    /**
     * A singleton shared by the token and client-secret repositories, so both use the same
     * initializer and key provider instance.
     */
    @Bean
    public RsaKeysInitializer rsaKeysInitializer(RsaKeysCryptoServiceProvider rsaKeysCryptoServiceProvider) {
        return new RsaKeysInitializer(rsaKeysCryptoServiceProvider);
    }

    /**
     * Neither OAuthTokenRepository bean is primary. Any other injection point of this type must
     * therefore select one by qualifier or by a matching parameter name, or Spring cannot choose
     * between them.
     */
    @Bean
    public OAuthTokenRepository oAuthTokenRepository(RsaKeysCryptoServiceProvider rsaKeysCryptoServiceProvider, RsaKeysInitializer rsaKeysInitializer) {
        return new OAuthTokenRepositoryImpl(rsaKeysCryptoServiceProvider, rsaKeysInitializer);
    }

    /**
     * The qualifier selects the plain repository by name, so the decorator wraps
     * oAuthTokenRepository and not another bean of the same type.
     */
    @Bean
    public OAuthTokenRepository oAuthTokenRepositoryAdminContextDecorator(@Qualifier("oAuthTokenRepository") OAuthTokenRepository oAuthTokenRepository) {
        return new OAuthTokenRepositoryAdminContextDecorator(oAuthTokenRepository);
    }

    /**
     * Shares the RSA provider and initializer with oAuthTokenRepository. Like that bean, it has a
     * decorator of the same type, and neither is primary.
     */
    @Bean
    public OAuthClientSecretRepository oAuthClientSecretRepository(RsaKeysCryptoServiceProvider rsaKeysCryptoServiceProvider, RsaKeysInitializer rsaKeysInitializer) {
        return new OAuthClientSecretRepositoryImpl(rsaKeysCryptoServiceProvider, rsaKeysInitializer);
    }

    /**
     * The parameter name selects the plain oAuthClientSecretRepository bean to wrap, because this
     * method's own result also matches the type.
     */
    @Bean
    public OAuthClientSecretRepository oAuthClientSecretRepositoryAdminContextDecorator(OAuthClientSecretRepository oAuthClientSecretRepository) {
        return new OAuthClientSecretRepositoryAdminContextDecorator(oAuthClientSecretRepository);
    }

    /**
     * The unqualified DAO parameters resolve to the primary OAuth and third-party implementations,
     * so the logger gets both plain services rather than their decorators.
     */
    @Bean
    public OAuthClientDataMetricsLogger oAuthClientDataMetricsLogger(OAuthConfigDaoService oAuthConfigDaoService, ServiceAccountMembershipCheck serviceAccountMembershipCheck, ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService) {
        return new OAuthClientDataMetricsLogger(inboundAuthGroupServiceHelper, oAuthConfigDaoService, serviceAccountMembershipCheck, thirdPartyOAuthConfigDaoService);
    }

    /**
     * The scheduler only receives the logger built above. Its timing comes from
     * MonitoringConfiguration.
     */
    @Bean
    public OAuthClientDataMetricsLogScheduler oAuthClientDataMetricsLogScheduler(MonitoringConfiguration monitoringConfiguration, OAuthClientDataMetricsLogger oAuthClientDataMetricsLogger) {
        return new OAuthClientDataMetricsLogScheduler(monitoringConfiguration, oAuthClientDataMetricsLogger);
    }

    /**
     * Wraps the session registry, which is resolved from the context as a method argument.
     */
    @Bean
    public AppianSessionRegistryAdapter appianSessionRegistryAdapter(AppianSessionRegistry appianSessionRegistry) {
        return new AppianSessionRegistryAdapterImpl(appianSessionRegistry);
    }

    /**
     * Combines the secret provider and the deployment environment configuration, both resolved
     * from the context as method arguments rather than fields.
     */
    @Bean
    public OAuthSiteEnvironmentService oAuthSiteEnvironmentService(SecretProvider secretProvider, DeploymentEnvironmentConfiguration deploymentEnvironmentConfiguration) {
    	return new OAuthSiteEnvironmentServiceAdapter(secretProvider, deploymentEnvironmentConfiguration);
	}
    
    /**
     * Receives the same OAuthUserService bean defined above, which uses the administrator-context
     * profile service.
     */
    @Bean
    public ProcessMiningRoleService processMiningRoleService(OAuthUserService oAuthUserService) {
    	// Shares inboundAuthGroupServiceHelper with the metrics logger.
    	return new ProcessMiningRoleServiceImpl(inboundAuthGroupServiceHelper, oAuthUserService);  	
    }
}
