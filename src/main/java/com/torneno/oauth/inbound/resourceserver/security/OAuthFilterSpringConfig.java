/*
 * A Spring configuration that builds the OAuthFilter bean from beans in the container, and imports
 * the resource-server configuration so its beans are available. The entry point passed in is the
 * bean qualified as the HTTP Basic one, so OAuth failures are answered the same way that bean
 * answers.
 */
package com.torneno.oauth.inbound.resourceserver.security;

import com.torneno.features.FeatureToggleClient;
import com.torneno.oauth.inbound.monitor.OAuthInboundProductMetricsLogger;
import com.torneno.oauth.inbound.resourceserver.OAuthInboundResourceServerSpringConfig;
import com.torneno.oauth.inbound.token.ResourceServerTokenService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.web.AuthenticationEntryPoint;

@Import(OAuthInboundResourceServerSpringConfig.class)
@Configuration
public class OAuthFilterSpringConfig {
    /**
     * The metrics logger is field-injected rather than taken as a bean-method parameter. It is
     * read when oAuthFilter runs, after injection has completed.
     */
    @Autowired
    OAuthInboundProductMetricsLogger oAuthInboundProductMetricsLogger;

    /**
     * Lazy means the filter, and the beans it needs, are created on first request for the bean
     * rather than at context startup.
     */
    @Lazy
    @Bean
    public OAuthFilter oAuthFilter(
            AuthenticationManager authenticationManager,
            @Qualifier("httpBasicAuthenticationEntryPoint") AuthenticationEntryPoint authenticationEntryPoint,
            ResourceServerTokenService resourceServerTokenService,
            AuthenticationAssembler authenticationAssembler,
            FeatureToggleClient featureToggleClient
    ) {
        // The metrics logger goes in fifth position, matching the constructor's parameter order,
        // which differs from this method's parameter order.
        return new OAuthFilter(
                authenticationManager,
                authenticationEntryPoint,
                resourceServerTokenService,
                authenticationAssembler,
                oAuthInboundProductMetricsLogger,
                featureToggleClient
        );
    }
}
