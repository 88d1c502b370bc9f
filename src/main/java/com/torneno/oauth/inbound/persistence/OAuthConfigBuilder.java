/*
 * Builds an OAuthConfig by collecting field values through chained setters and copying them into a
 * new OAuthConfig in build(). The constructor is private, so instances come only from the static
 * builder() factory. Until a setter overrides them, the config is active, not revoked, and created
 * at the moment the builder was made. lastUsedDate stays null unless set. Each build() call makes
 * a fresh OAuthConfig from the current field values, so one builder can produce several configs.
 */
package com.torneno.oauth.inbound.persistence;

import java.sql.Timestamp;

/**
 * Convenient way to build {@link OAuthConfig}
 */
public class OAuthConfigBuilder {
    private Long id;
    private Long createdBy;
    private String alias;
    /**
     * Epoch milliseconds taken when the builder is constructed, not when build() runs, so a
     * builder kept around and built later carries the earlier time.
     */
    private Long createdDate = System.currentTimeMillis();
    private Long lastUsedDate;
    /**
     * These defaults mean a config built without calling active or revoked starts active and not
     * revoked.
     */
    private boolean isActive = true;
    private boolean isRevoked = false;
    private String clientId;
    private String salt;
    private Long serviceAccountId;

    private OAuthConfigBuilder() {
    }

    public Long getId() {
        return id;
    }

    /**
     * Stores into the createdBy field, which build copies through setCreatedBy.
     */
    public OAuthConfigBuilder createdById(Long createdById) {
        this.createdBy = createdById;
        return this;
    }

    public OAuthConfigBuilder alias(String alias) {
        this.alias = alias;
        return this;
    }

    /**
     * build unboxes this value into a Timestamp, so passing null here makes build throw
     * NullPointerException.
     */
    public OAuthConfigBuilder createdDate(Long createdDate) {
        this.createdDate = createdDate;
        return this;
    }

    public OAuthConfigBuilder lastUsedDate(Long lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
        return this;
    }

    public OAuthConfigBuilder active(boolean active) {
        this.isActive = active;
        return this;
    }

    public OAuthConfigBuilder revoked(boolean revoked) {
        this.isRevoked = revoked;
        return this;
    }

    public OAuthConfigBuilder clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public OAuthConfigBuilder salt(String salt) {
        this.salt = salt;
        return this;
    }

    public OAuthConfigBuilder serviceAccountId(Long serviceAccountId) {
        this.serviceAccountId = serviceAccountId;
        return this;
    }

    public OAuthConfig build() {
        OAuthConfig oAuthConfig = new OAuthConfig();
        oAuthConfig.setId(id);
        oAuthConfig.setCreatedBy(createdBy);
        oAuthConfig.setAlias(alias);
        // Unboxing needs a non-null createdDate. For example, 0L gives the Timestamp for the epoch
        // start.
        oAuthConfig.setCreatedDate(new Timestamp(createdDate));
        // A null lastUsedDate stays null instead of being unboxed, so a never-used config builds
        // without error.
        oAuthConfig.setLastUsedDate(lastUsedDate == null ? null : new Timestamp(lastUsedDate));
        oAuthConfig.setActive(isActive);
        oAuthConfig.setRevoked(isRevoked);
        oAuthConfig.setClientId(clientId);
        oAuthConfig.setSalt(salt);
        oAuthConfig.setServiceAccountId(serviceAccountId);
        return oAuthConfig;
    }

    public static OAuthConfigBuilder builder() {
        return new OAuthConfigBuilder();
    }
}
