/*
 * Extracts an access token from an HTTP request, returning an empty Optional when none is found.
 */
package com.torneno.oauth.inbound.token;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

public interface ResourceServerTokenService {
    Optional<String> getQualifiedAccessToken(HttpServletRequest request);
}
