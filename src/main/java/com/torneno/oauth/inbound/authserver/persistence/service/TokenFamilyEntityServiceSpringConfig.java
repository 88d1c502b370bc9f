/*
 * Wires the token family persistence: registers the Hibernate DAO built from the context's
 * DaoContext, and a service built from that DAO plus the field-injected encryption service and
 * client config. The service bean is marked primary, so it is chosen when another
 * TokenFamilyEntityService bean is also present and injection is by type.
 */
package com.torneno.oauth.inbound.authserver.persistence.service;

import com.torneno.oauth.inbound.authserver.clients.pm.ProcessMiningFrontEndClientConfig;
import com.torneno.oauth.inbound.authserver.persistence.entities.TokenFamilyEntityDao;
import com.torneno.oauth.inbound.authserver.persistence.entities.TokenFamilyEntityDaoHbImpl;
import com.torneno.oauth.inbound.authserver.tokens.TokenFamilyEncryptionService;
import com.torneno.oauth.inbound.authserver.tokens.TokenFamilyEntityService;
import com.torneno.rdbms.hb.DaoContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Configuration
public class TokenFamilyEntityServiceSpringConfig {
    /**
     * These are field-injected rather than taken as bean method parameters; both are passed
     * unchanged to the service constructor.
     */
    @Autowired
    TokenFamilyEncryptionService tokenFamilyEncryptionService;
    @Autowired
    ProcessMiningFrontEndClientConfig processMiningFrontEndClientConfig;

    @Bean
    public TokenFamilyEntityDao tokenFamilyEntityDao(DaoContext daoContext) {
        return new TokenFamilyEntityDaoHbImpl(daoContext);
    }

    @Bean
    @Primary
    public TokenFamilyEntityService tokenFamilyEntityService(TokenFamilyEntityDao tokenFamilyEntityDao) {
        return new TokenFamilyEntityServiceImpl(
                tokenFamilyEntityDao,
                tokenFamilyEncryptionService,
                processMiningFrontEndClientConfig);
    }
}
