package com.torneno.oauth.inbound.resourceserver.security;

import com.torneno.oauth.inbound.token.OAuthTokenData;
import com.torneno.security.auth.ServiceAccountAuthable;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.Authentication;

public class OAuthToken extends AbstractAuthenticationToken implements ServiceAccountAuthable {

    private final OAuthTokenData tokenData;

    // Set only when wrapping an existing Authentication
    private Object credentials;
    private Object principal;

    /**
     * This OAuthToken wraps an OAuthTokenData object for the sake of transforming the token from a String bearer token to a Spring compatible principal
     * @param tokenData: An object wrapping the claims and raw String of access token
     */
    public OAuthToken(OAuthTokenData tokenData) {
        // Null authorities give an empty authority list. This token starts unauthenticated, and
        // principal and credentials stay null.
        super(null);
        this.tokenData = tokenData;
    }


    /**
     * Wraps an existing Authentication rather than token data: copies its authorities, principal,
     * credentials and details, and marks this token as authenticated.
     */
    public OAuthToken(Authentication auth){
        super(auth.getAuthorities());
        // There is no token data, so getOAuthTokenData returns null for a wrapped Authentication.
        this.tokenData = null;
        this.principal = auth.getPrincipal();
        this.credentials = auth.getCredentials();
        this.setDetails(auth.getDetails());
        // Always marked authenticated, whatever the state of the wrapped Authentication.
        this.setAuthenticated(true);
    }

    @Override
    public Object getCredentials() {
        return this.credentials;
    }

    @Override
    public Object getPrincipal() {
        return this.principal;
    }

    public OAuthTokenData getOAuthTokenData() {
        return this.tokenData;
    }
}
