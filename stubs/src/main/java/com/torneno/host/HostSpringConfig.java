// Part of the host that stands in for the platform: the platform beans the module's configurations autowire,
// the H2 database, Hibernate and the transactions.
package com.torneno.host;

import com.torneno.access.ServiceAccountMembershipCheck;
import com.torneno.ag.ExtendedUserService;
import com.torneno.common.config.AppianPersistenceDaoProvider;
import com.torneno.features.FeatureToggleClient;
import com.torneno.oauth.inbound.authserver.persistence.entities.TokenFamilyEntity;
import com.torneno.oauth.inbound.persistence.OAuthConfig;
import com.torneno.oauth.inbound.persistence.OAuthConfigDao;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoHbImpl;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfig;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDao;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDaoHbImpl;
import com.torneno.object.remote.auth.SecretProvider;
import com.torneno.rdbms.hb.DaoContext;
import com.torneno.runtime.SystemAdminChecker;
import com.torneno.security.auth.InboundAuthGroupServiceHelper;
import com.torneno.security.auth.InboundAuthUserService;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.ssl.CertificateService;
import com.torneno.security.user.service.UserService;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.suiteapi.security.auth.AppianUserDetailsService;
import com.torneno.type.ExtendedDataTypeProvider;

import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.hibernate.SessionFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.hibernate5.HibernateTransactionManager;
import org.springframework.orm.hibernate5.LocalSessionFactoryBean;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableTransactionManagement
public class HostSpringConfig {
    @Bean
    public DataSource dataSource() {
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL(HostSettings.get("h2.url"));
        return dataSource;
    }

    @Bean
    public LocalSessionFactoryBean sessionFactory(DataSource dataSource) {
        LocalSessionFactoryBean sessionFactory = new LocalSessionFactoryBean();
        sessionFactory.setDataSource(dataSource);
        sessionFactory.setAnnotatedClasses(TokenFamilyEntity.class, OAuthConfig.class, ThirdPartyOAuthConfig.class);
        Properties properties = new Properties();
        properties.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
        properties.setProperty("hibernate.hbm2ddl.auto", "update");
        // Constraint violations reach the module as Hibernate's own exceptions, which it catches.
        properties.setProperty("hibernate.native_exception_handling_51_compliance", "true");
        sessionFactory.setHibernateProperties(properties);
        return sessionFactory;
    }

    @Bean
    public HibernateTransactionManager transactionManager(SessionFactory sessionFactory) {
        return new HibernateTransactionManager(sessionFactory);
    }

    @Bean
    public DaoContext daoContext(SessionFactory sessionFactory) {
        return new DaoContext(sessionFactory);
    }

    @Bean
    public AppianPersistenceDaoProvider appianPersistenceDaoProvider(DaoContext daoContext,
            SecurityContextProvider securityContextProvider) {
        return new HostDaoProvider(Map.of(
                OAuthConfigDao.class, new OAuthConfigDaoHbImpl(daoContext, securityContextProvider),
                ThirdPartyOAuthConfigDao.class, new ThirdPartyOAuthConfigDaoHbImpl(daoContext, securityContextProvider)));
    }

    @Bean
    public SystemAdminChecker systemAdminChecker() {
        return new HostSystemAdminChecker();
    }

    @Bean
    public ServiceAccountMembershipCheck serviceAccountMembershipCheck() {
        return new HostServiceAccountMembershipCheck();
    }

    @Bean
    public FeatureToggleClient featureToggleClient() {
        return new HostFeatureToggleClient();
    }

    @Bean
    public InboundAuthUserService inboundAuthUserService() {
        return new HostInboundAuthUserService();
    }

    @Bean
    public SecurityContextProvider securityContextProvider() {
        return new HostSecurityContextProvider();
    }

    @Bean
    public InboundAuthGroupServiceHelper inboundAuthGroupServiceHelper() {
        return new HostInboundAuthGroupServiceHelper();
    }

    @Bean
    public UserService userService() {
        return new HostUserService();
    }

    @Bean
    public ExtendedUserService extendedUserService() {
        return new HostExtendedUserService();
    }

    @Bean
    public AppianUserDetailsService appianUserDetailsService() {
        return new HostAppianUserDetailsService();
    }

    @Bean
    public UserProfileService userProfileService() {
        return new HostUserProfileService();
    }

    @Bean
    public HostSessionRegistry appianSessionRegistry() {
        return new HostSessionRegistry();
    }

    @Bean
    public CertificateService certificateService() {
        return new HostCertificateService();
    }

    @Bean
    public SecretProvider secretProvider() {
        return new HostSecretProvider();
    }

    @Bean
    public ExtendedDataTypeProvider extendedDataTypeProvider() {
        return new ExtendedDataTypeProvider();
    }
}
