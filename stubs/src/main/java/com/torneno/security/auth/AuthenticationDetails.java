// Stand-in for the platform's AuthenticationDetails: where an authenticated request came from.
package com.torneno.security.auth;

import javax.servlet.http.HttpServletRequest;

public class AuthenticationDetails {
    private final String requestUrl;
    private final String clientIpAddress;
    private String authType;

    public AuthenticationDetails(HttpServletRequest request, LoginEntryPoint loginEntryPoint, long startTimeMillis) {
        this.requestUrl = request.getRequestURL().toString();
        this.clientIpAddress = request.getRemoteAddr();
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getClientIpAddress() {
        return clientIpAddress;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }
}
