// Part of the host that stands in for the platform: its Spring Security set-up. HTTP Basic login against the
// settings' users (with a session registered in the session registry), the module's oAuthFilter before HTTP
// Basic, and the AuthenticationManager that hands OAuth tokens to the module's authenticator.
package com.torneno.host;

import com.torneno.security.auth.AppianOAuth;
import com.torneno.security.auth.session.AppianSessionRegistry;
import com.torneno.suiteapi.security.auth.AppianUserDetailsService;

import javax.servlet.Filter;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityCustomizer;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.www.BasicAuthenticationEntryPoint;
import org.springframework.security.web.authentication.www.BasicAuthenticationFilter;

@Configuration
@EnableWebSecurity
public class HostSecurityConfig {
    @Bean
    public BasicAuthenticationEntryPoint httpBasicAuthenticationEntryPoint() {
        BasicAuthenticationEntryPoint entryPoint = new BasicAuthenticationEntryPoint();
        entryPoint.setRealmName("suite");
        return entryPoint;
    }

    /** Reaches the lazy oAuthAuthenticatorWrapper bean on first use. */
    @Bean
    public AuthenticationManager authenticationManager(ObjectProvider<AppianOAuth> oAuthAuthenticatorWrapper) {
        return authentication -> oAuthAuthenticatorWrapper.getObject().authenticateToken(authentication);
    }

    /** The token endpoint and the metrics are reached without a login. */
    @Bean
    public WebSecurityCustomizer unauthenticatedRoutes() {
        return web -> web.ignoring().antMatchers("/oauth/token", "/metrics");
    }

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http, ApplicationContext context,
            AppianUserDetailsService appianUserDetailsService, AppianSessionRegistry appianSessionRegistry,
            BasicAuthenticationEntryPoint httpBasicAuthenticationEntryPoint) throws Exception {
        DaoAuthenticationProvider login = new DaoAuthenticationProvider();
        login.setUserDetailsService(appianUserDetailsService);
        // The lazy oAuthFilter bean is looked up on the first request.
        Filter oAuthFilter = (request, response, chain) -> context.getBean("oAuthFilter", Filter.class)
                .doFilter(request, response, chain);
        http.csrf().disable()
                .authenticationManager(new ProviderManager(login))
                .authorizeRequests().anyRequest().authenticated().and()
                .httpBasic().authenticationEntryPoint(httpBasicAuthenticationEntryPoint).and()
                .addFilterBefore(oAuthFilter, BasicAuthenticationFilter.class)
                .sessionManagement().maximumSessions(-1).sessionRegistry(appianSessionRegistry);
        return http.build();
    }
}
