/*
 * Builds Spring Security Authentication objects as OAuthToken instances, either from a raw access
 * token with its HTTP request or by wrapping an existing Authentication. For a raw token, the
 * factory picks a resolver from the token, and that same resolver both turns the token into claims
 * and supplies the OAuth type that is recorded in the details.
 */
package com.torneno.oauth.inbound.resourceserver.security;

import com.torneno.oauth.inbound.token.OAuthTokenClaimsResolver;
import com.torneno.oauth.inbound.token.OAuthTokenClaimsResolverFactory;
import com.torneno.security.auth.AuthenticationDetails;
import com.torneno.security.auth.LoginEntryPoint;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.Authentication;

public class OAuthTokenAuthenticationAssembler implements AuthenticationAssembler {

    private final OAuthTokenClaimsResolverFactory claimsResolverFactory;

    public OAuthTokenAuthenticationAssembler(OAuthTokenClaimsResolverFactory claimsResolverFactory) {
        this.claimsResolverFactory = claimsResolverFactory;
    }

    @Override
    public Authentication assemble(String accessToken, HttpServletRequest request, long startTime) {
        OAuthTokenClaimsResolver claimsResolver = claimsResolverFactory.getResolver(accessToken);
        OAuthToken oAuthToken = new OAuthToken(claimsResolver.resolve(accessToken));
        // The details record the request, the web API entry point and the caller's start time,
        // then carry the resolver's OAuth type value.
        AuthenticationDetails authenticationDetails = new AuthenticationDetails(request, LoginEntryPoint.WEB_API, startTime);
        authenticationDetails.setAuthType(claimsResolver.getOAuthType().getValue());
        oAuthToken.setDetails(authenticationDetails);
        return oAuthToken;
    }

    @Override
    public Authentication assemble(Authentication authentication) {
        return new OAuthToken(authentication);
    }
}
