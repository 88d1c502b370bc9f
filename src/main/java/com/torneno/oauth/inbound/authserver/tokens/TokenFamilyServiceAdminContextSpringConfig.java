/*
 * Registers the admin-context decorator around the bean named tokenFamilyEntityService and builds
 * the maintenance runnable on top of that decorator, so scheduled cleanup runs as admin.
 * Qualifiers are needed because both the plain service and the decorator are
 * TokenFamilyEntityService beans.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.oauth.inbound.authserver.clients.pm.ProcessMiningFrontEndClientConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TokenFamilyServiceAdminContextSpringConfig {

    /**
     * Field-injected plain service; the qualifier picks it over the decorator bean of the same
     * type.
     */
    @Autowired
    @Qualifier("tokenFamilyEntityService")
    TokenFamilyEntityService tokenFamilyEntityService;

    @Bean(name = "tokenFamilyServiceAdminContextDecorator")
    public TokenFamilyEntityService tokenFamilyServiceAdminContextDecorator() {
        return new TokenFamilyServiceAdminContextDecorator(tokenFamilyEntityService);
    }

    @Bean
    public TokenFamilyMaintenanceRunnable tokenFamilyMaintenanceRunnable(ProcessMiningFrontEndClientConfig processMiningFrontEndClientConfig,
                                                                         @Qualifier("tokenFamilyServiceAdminContextDecorator") TokenFamilyEntityService tokenFamilyEntityService) {
        return new TokenFamilyMaintenanceRunnable(processMiningFrontEndClientConfig, tokenFamilyEntityService);
    }
}
