/*
 * Fluent builder that collects every column of a token family and, in build, copies them into a
 * new TokenFamilyEntity returned under the TokenFamily type. Callers get an instance only through
 * the static factory, chain the with-methods in any order and call build last. Each with-method
 * overwrites its field and returns the same builder.
 */
package com.torneno.oauth.inbound.authserver.persistence.entities;

import com.torneno.oauth.inbound.authserver.tokens.TokenFamily;

public final class TokenFamilyBuilder {
    private String id;
    private String authCodeHash;
    private long authCodeExpirationTs;
    private String scopes;
    private String codeChallenge;
    private String redirectUri;
    private String sessionId;
    private String userUuid;
    private boolean isAuthCodeUsed;
    private String refreshTokenId;
    private long refreshTokenExpirationTs;

    /**
     * The constructor is private, so every builder starts from anOAuthInboundTokenFamily with null
     * strings, zero timestamps and an unused auth code.
     */
    private TokenFamilyBuilder() {
    }

    public static TokenFamilyBuilder anOAuthInboundTokenFamily() {
        return new TokenFamilyBuilder();
    }

    public TokenFamilyBuilder withId(String id) {
        this.id = id;
        return this;
    }

    public TokenFamilyBuilder withAuthCodeHash(String authCodeHash) {
        this.authCodeHash = authCodeHash;
        return this;
    }

    /**
     * Timestamps are epoch milliseconds, as the service computes them from
     * System.currentTimeMillis; one never set stays 0 in the built entity.
     */
    public TokenFamilyBuilder withAuthCodeExpirationTs(long authCodeExpirationTs) {
        this.authCodeExpirationTs = authCodeExpirationTs;
        return this;
    }

    public TokenFamilyBuilder withScopes(String scopes) {
        this.scopes = scopes;
        return this;
    }

    public TokenFamilyBuilder withCodeChallenge(String codeChallenge) {
        this.codeChallenge = codeChallenge;
        return this;
    }

    public TokenFamilyBuilder withRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
        return this;
    }

    public TokenFamilyBuilder withSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public TokenFamilyBuilder withUserUuid(String userUuid) {
        this.userUuid = userUuid;
        return this;
    }

    /**
     * Defaults to false, so a family built without this call records its auth code as not yet
     * exchanged.
     */
    public TokenFamilyBuilder withIsAuthCodeUsed(boolean isAuthCodeUsed) {
        this.isAuthCodeUsed = isAuthCodeUsed;
        return this;
    }

    public TokenFamilyBuilder withRefreshTokenId(String refreshTokenId) {
        this.refreshTokenId = refreshTokenId;
        return this;
    }

    public TokenFamilyBuilder withRefreshTokenExpirationTs(long refreshTokenExpirationTs) {
        this.refreshTokenExpirationTs = refreshTokenExpirationTs;
        return this;
    }

    /**
     * Each call creates a new entity from the current field values, so one builder can produce
     * several entities; returning it as TokenFamily compiles because TokenFamilyEntity is a
     * TokenFamily.
     */
    public TokenFamily build() {
        TokenFamilyEntity tokenFamilyEntity = new TokenFamilyEntity();
        tokenFamilyEntity.setId(id);
        tokenFamilyEntity.setAuthCodeHash(authCodeHash);
        tokenFamilyEntity.setAuthCodeExpirationTs(authCodeExpirationTs);
        tokenFamilyEntity.setScopes(scopes);
        tokenFamilyEntity.setCodeChallenge(codeChallenge);
        tokenFamilyEntity.setRedirectUri(redirectUri);
        tokenFamilyEntity.setSessionId(sessionId);
        tokenFamilyEntity.setUserUuid(userUuid);
        tokenFamilyEntity.setAuthCodeUsed(isAuthCodeUsed);
        tokenFamilyEntity.setRefreshTokenId(refreshTokenId);
        tokenFamilyEntity.setRefreshTokenExpirationTs(refreshTokenExpirationTs);
        return tokenFamilyEntity;
    }
}
