package com.torneno.oauth.inbound.resourceserver.security;

import javax.servlet.http.HttpServletRequest;

import org.springframework.security.core.Authentication;

/**
 * Builds a Spring Authentication from a username and request, or from another Authentication.
 */
public interface AuthenticationAssembler {
    Authentication assemble(String username, HttpServletRequest request, long sessionTimeoutValue);

    Authentication assemble(Authentication authentication);
}
