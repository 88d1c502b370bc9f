package com.torneno.oauth.inbound.credentials;

/**
 * The client id and secret of an OAuth client config.
 */
public class OAuthConfigCredentials {
    private final String clientId;
    private final String clientSecret;

    public OAuthConfigCredentials(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
