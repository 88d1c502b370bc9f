/*
 * JPA entity holding one token family row, which links an authorization code to everything later
 * checked against it: its stored hash and expiry, the scopes, the code challenge, the redirect
 * URI, the session and user, whether the code was used, and the id and expiry of the refresh token
 * in the same family. Callers fill it through setters and read it through the TokenFamily
 * interface. copy() gives a separate instance with the same field values.
 */
package com.torneno.oauth.inbound.authserver.persistence.entities;

import com.torneno.oauth.inbound.authserver.tokens.TokenFamily;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A token family stored in TOKEN_FAMILY. The id is assigned by the caller (a UUID). Only the hash of
 * the auth code and the encrypted session id are stored.
 */
@Entity
@Table(name = "TOKEN_FAMILY")
public class TokenFamilyEntity implements TokenFamily {
    /**
     * Nothing generates this key, so setId must be called before the entity is persisted.
     */
    @Id
    @Column(name = "ID")
    private String id;
    @Column(name = "AUTH_CODE_HASH")
    private String authCodeHash;
    /**
     * The expiry fields are boxed Longs, so null means no expiry has been set; this class fixes no
     * time unit.
     */
    @Column(name = "AUTH_CODE_EXPIRATION_TS")
    private Long authCodeExpirationTs;
    /**
     * Scopes are held as one string of up to 4000 characters, and their format is left to callers.
     */
    @Column(name = "SCOPES", length = 4000)
    private String scopes;
    @Column(name = "CODE_CHALLENGE")
    private String codeChallenge;
    @Column(name = "REDIRECT_URI", length = 2000)
    private String redirectUri;
    @Column(name = "SESSION_ID", length = 2000)
    private String sessionId;
    @Column(name = "USER_UUID")
    private String userUuid;
    /**
     * The flag is boxed, so it can hold null as well as false; isAuthCodeUsed returns it
     * unchanged, and a caller that unboxes a null gets a NullPointerException.
     */
    @Column(name = "IS_AUTH_CODE_USED")
    private Boolean authCodeUsed;
    /**
     * The refresh token id and expiry sit in the same row as the code, so one family row covers
     * both tokens.
     */
    @Column(name = "REFRESH_TOKEN_ID")
    private String refreshTokenId;
    @Column(name = "REFRESH_TOKEN_EXPIRATION_TS")
    private Long refreshTokenExpirationTs;

    public TokenFamilyEntity() {
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getAuthCodeHash() {
        return authCodeHash;
    }

    public void setAuthCodeHash(String authCodeHash) {
        this.authCodeHash = authCodeHash;
    }

    @Override
    public Long getAuthCodeExpirationTs() {
        return authCodeExpirationTs;
    }

    public void setAuthCodeExpirationTs(Long authCodeExpirationTs) {
        this.authCodeExpirationTs = authCodeExpirationTs;
    }

    @Override
    public String getScopes() {
        return scopes;
    }

    public void setScopes(String scopes) {
        this.scopes = scopes;
    }

    @Override
    public String getCodeChallenge() {
        return codeChallenge;
    }

    public void setCodeChallenge(String codeChallenge) {
        this.codeChallenge = codeChallenge;
    }

    @Override
    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    @Override
    public Boolean isAuthCodeUsed() {
        return authCodeUsed;
    }

    public void setAuthCodeUsed(Boolean authCodeUsed) {
        this.authCodeUsed = authCodeUsed;
    }

    @Override
    public String getRefreshTokenId() {
        return refreshTokenId;
    }

    public void setRefreshTokenId(String refreshTokenId) {
        this.refreshTokenId = refreshTokenId;
    }

    @Override
    public Long getRefreshTokenExpirationTs() {
        return refreshTokenExpirationTs;
    }

    public void setRefreshTokenExpirationTs(Long refreshTokenExpirationTs) {
        this.refreshTokenExpirationTs = refreshTokenExpirationTs;
    }

    /**
     * The copy is built field by field, and every field is a String, Long or Boolean, which cannot
     * be changed in place, so changing the copy leaves this entity untouched. Any new field must
     * also be added here, or copies will lack it.
     */
    @Override
    public TokenFamilyEntity copy() {
        TokenFamilyEntity copy = new TokenFamilyEntity();
        copy.setId(id);
        copy.setAuthCodeHash(authCodeHash);
        copy.setAuthCodeExpirationTs(authCodeExpirationTs);
        copy.setScopes(scopes);
        copy.setCodeChallenge(codeChallenge);
        copy.setRedirectUri(redirectUri);
        copy.setSessionId(sessionId);
        copy.setUserUuid(userUuid);
        copy.setAuthCodeUsed(authCodeUsed);
        copy.setRefreshTokenId(refreshTokenId);
        copy.setRefreshTokenExpirationTs(refreshTokenExpirationTs);
        return copy;
    }
}
