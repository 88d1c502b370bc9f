/*
 * A Spring Security processing filter that authenticates requests by a bearer access token. It
 * acts only when the inbound-OAuth feature toggle is on, the servlet path is one of two API paths,
 * and the token service finds a qualified token. attemptAuthentication turns the token into an
 * Authentication through the assembler and passes it to the AuthenticationManager. On success, the
 * assembled result is stored in the SecurityContext, a metric is recorded, and the request
 * continues down the chain. On failure, a metric is recorded and the entry point writes the
 * response.
 */
package com.torneno.oauth.inbound.resourceserver.security;

import com.torneno.apikey.exceptions.ApiKeyExistingSessionException;
import com.torneno.features.FeatureToggleClient;
import com.torneno.oauth.inbound.monitor.OAuthInboundEvent;
import com.torneno.oauth.inbound.monitor.OAuthInboundProductMetricsLogger;
import com.torneno.oauth.inbound.resourceserver.exceptions.AccessTokenAuthenticationException;
import com.torneno.oauth.inbound.token.ResourceServerTokenService;

import java.io.IOException;
import java.util.Optional;
import java.util.Set;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;

public class OAuthFilter extends AbstractAuthenticationProcessingFilter {
    private static final String WEBAPI_SERVLET_URL = "/webapi";
    private static final String CONNECTED_SYSTEMS_URL = "/connected-system-management";

    private static final Logger LOG = LoggerFactory.getLogger(OAuthFilter.class);
    /**
     * Membership is an exact string match on the servlet path, so only requests whose servlet path
     * is exactly one of these two values are considered.
     */
    private static final Set<String> AUTHENTICATED_URLS = Set.of(WEBAPI_SERVLET_URL, CONNECTED_SYSTEMS_URL);

    private final ResourceServerTokenService resourceServerTokenService;
    private final AuthenticationEntryPoint authenticationEntryPoint;
    private final AuthenticationAssembler authenticationAssembler;
    private final FeatureToggleClient featureToggleClient;
    private final OAuthInboundProductMetricsLogger oAuthInboundProductMetricsLogger;

    public OAuthFilter(
            AuthenticationManager authenticationManager,
            AuthenticationEntryPoint authenticationEntryPoint,
            ResourceServerTokenService resourceServerTokenService,
            AuthenticationAssembler authenticationAssembler,
            OAuthInboundProductMetricsLogger oAuthInboundProductMetricsLogger,
            FeatureToggleClient featureToggleClient
    ) {
        // This filter-processing URL is never consulted, because requiresAuthentication is
        // overridden below and replaces the superclass's URL matching.
        super("/j_spring_security_filter");
        setAuthenticationManager(authenticationManager);

        this.authenticationEntryPoint = authenticationEntryPoint;
        this.resourceServerTokenService = resourceServerTokenService;
        this.authenticationAssembler = authenticationAssembler;
        this.oAuthInboundProductMetricsLogger = oAuthInboundProductMetricsLogger;
        this.featureToggleClient = featureToggleClient;
    }

    @Override
    protected boolean requiresAuthentication(HttpServletRequest request, HttpServletResponse response) {
        // With the toggle off, every request skips this filter and passes straight down the chain.
        if (!featureToggleClient.isFeatureEnabled("ae.data-integrations.oauth-inbound")) {
            return false;
        }

        if (!AUTHENTICATED_URLS.contains(request.getServletPath())) {
            if (LOG.isDebugEnabled()) {
                // Carriage returns and line feeds are stripped before logging, so a request path
                // cannot split into several log lines.
                String requestUrl = request.getServletPath().replaceAll("[\r\n]", "");
                LOG.debug("Ignoring {} url for oauth processing filter since it's not a webapi endpoint.", requestUrl);
            }

            return false;
        }
        // Requests without a qualified token return false and pass through unauthenticated. Other
        // filters or the endpoint then decide what happens to them.
        return resourceServerTokenService.getQualifiedAccessToken(request).isPresent();
    }

    @Override
    protected void successfulAuthentication(
            HttpServletRequest request,
            HttpServletResponse response,
            FilterChain chain,
            Authentication authResult) throws IOException, ServletException {
        // The manager's result is transformed again by the single-argument assemble overload
        // before it becomes the security context's authentication.
        Authentication auth = authenticationAssembler.assemble(authResult);
        SecurityContextHolder.getContext().setAuthentication(auth);
        oAuthInboundProductMetricsLogger.logEvent(OAuthInboundEvent.WEBAPI_OAUTH_SUCCESS);
        // Continuing the chain here replaces the superclass's default success handling, so the
        // original API request is served instead of being redirected.
        chain.doFilter(request, response);
    }

    @Override
    public Authentication attemptAuthentication(
            HttpServletRequest request,
            HttpServletResponse response)
            {
        // The start time is taken before token lookup and passed to the assembler along with the
        // token.
        long startTime = System.currentTimeMillis();
        // The token is looked up again because requiresAuthentication does not keep its result. An
        // empty result at this point fails the attempt.
        Optional<String> accessToken = resourceServerTokenService.getQualifiedAccessToken(request);
        if (!accessToken.isPresent()) {
            throw new AccessTokenAuthenticationException("No access token found.");
        }

        // Passing false means no session is created just to check for one.
        HttpSession session = request.getSession(false);
        if (session != null) {
            // With this toggle on, a request that already has a session is rejected. With it off,
            // the existing session is invalidated so that the token alone authenticates the
            // request.
            if (featureToggleClient.isFeatureEnabled("ae.keep-customers-happy.disallow-existing-session-with-api-keys")) {
                throw new ApiKeyExistingSessionException(
                    "Request is already authenticated. Cannot authenticate again with an access token"
                );
            }
            session.invalidate();
        }
        Authentication authentication = authenticationAssembler.assemble(accessToken.get(), request, startTime);
        return this.getAuthenticationManager().authenticate(authentication);
    }

    @Override
    protected void unsuccessfulAuthentication(HttpServletRequest request, HttpServletResponse response, AuthenticationException failed)
            throws IOException, ServletException {
        oAuthInboundProductMetricsLogger.logEvent(OAuthInboundEvent.WEBAPI_OAUTH_FAILURE);
        // The entry point writes the error response, and the chain is not continued for this
        // request.
        authenticationEntryPoint.commence(request, response, failed);
    }
}
