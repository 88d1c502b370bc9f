package com.torneno.oauth.inbound.resourceserver.security;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.Authentication;

/**
 * Builds a Spring Authentication from an access token and request, or from another Authentication.
 */
public interface AuthenticationAssembler {
    Authentication assemble(String accessToken, HttpServletRequest request, long startTime);

    Authentication assemble(Authentication authentication);
}
