/*
 * Holds the two token strings, fixed when the object is built, and an access-token expiry that can
 * be set later. Each getter wraps its value in Optional, so a null token or an unset expiry reads
 * as empty.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import java.util.Date;
import java.util.Optional;

/**
 * The access and refresh tokens issued together, with the access token's expiration time.
 */
public class TokenSet {
    private final String accessToken;
    private final String refreshToken;
    /**
     * This field is not final, unlike the tokens: it stays null, and its getter returns empty,
     * until setAccessTokenExpirationTime is called.
     */
    private Date accessTokenExpirationTime;

    public TokenSet(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public Optional<String> getAccessToken() {
        return Optional.ofNullable(accessToken);
    }

    public Optional<String> getRefreshToken() {
        return Optional.ofNullable(refreshToken);
    }

    public Optional<Date> getAccessTokenExpirationTime() {
        // The Optional wraps the stored Date itself, so changing that Date changes what this set
        // reports.
        return Optional.ofNullable(accessTokenExpirationTime);
    }

    public void setAccessTokenExpirationTime(Date accessTokenExpirationTime) {
        this.accessTokenExpirationTime = accessTokenExpirationTime;
    }
}
