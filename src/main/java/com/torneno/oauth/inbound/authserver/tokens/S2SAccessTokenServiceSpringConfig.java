/*
 * Spring configuration that wires the S2S authorization service and the S2S access token service.
 * The imported inbound config contributes the beans these methods take as parameters, such as the
 * security context provider, the user check and the qualified token factory.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.oauth.inbound.OAuthInboundSpringConfig;
import com.torneno.oauth.inbound.authserver.S2SGrantedAuthorizationService;
import com.torneno.oauth.inbound.authserver.clients.UserCheck;
import com.torneno.oauth.inbound.authserver.clients.pm.ProcessMiningFrontEndClientConfig;
import com.torneno.security.auth.SecurityContextProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Lazy;

@Import(OAuthInboundSpringConfig.class)
@Configuration
public class S2SAccessTokenServiceSpringConfig {

    @Autowired
    @Lazy
    ProcessMiningFrontEndClientConfig processMiningFrontEndClientConfig;

    @Bean
    public S2SGrantedAuthorizationService s2sGrantedAuthorizationService(SecurityContextProvider securityContextProvider,
                                                                         UserCheck pmUserCheck) {
        return new S2SGrantedAuthorizationServiceImpl(securityContextProvider, pmUserCheck);
    }

    @Bean
    public S2SAccessTokenService s2sAccessTokenService(S2SGrantedAuthorizationService s2sGrantedAuthorizationService,
                                       @Qualifier("oAuthInboundAccessTokenFactory") TokenFactory oAuthInboundAccessTokenFactory
                                      ) {
        return new S2SAccessTokenServiceImpl(s2sGrantedAuthorizationService, oAuthInboundAccessTokenFactory, processMiningFrontEndClientConfig);
    }

}
