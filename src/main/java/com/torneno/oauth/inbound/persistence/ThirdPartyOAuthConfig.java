/*
 * JPA entity for a third-party provider config. It holds an issuer, an audience and a client id
 * with a client id mapping. It also records where the JWK set comes from, as a file id, a URI and
 * a source type string, and when those keys were last updated. Besides active and revoked flags,
 * it has a description and an embedded AuditInfo. ThirdPartyOAuthConfigDaoHbImpl reads
 * description, issuer and clientId for its uniqueness checks and writes auditInfo on every create
 * and update.
 */
package com.torneno.oauth.inbound.persistence;

import com.torneno.security.audit.AuditInfo;

import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A third-party OAuth provider config, stored in THIRD_PARTY_OAUTH_CONFIG. Revoking keeps the row
 * with revoked set. Dates are kept as Timestamps; the AsLong accessors read and write the same
 * instant in epoch milliseconds. The audit columns are filled by the DAO on create and update.
 */
@Entity
@Table(name = "THIRD_PARTY_OAUTH_CONFIG")
public class ThirdPartyOAuthConfig implements ThirdPartyOAuthConfigEntity {
    /**
     * IDENTITY lets the database assign the key, so a new instance has a null id; the DAO's
     * createOrUpdate takes a null id to mean create.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;
    /**
     * Primitive flags, so a new config starts as neither active nor revoked.
     */
    @Column(name = "IS_ACTIVE", nullable = false)
    private boolean active;
    @Column(name = "IS_REVOKED", nullable = false)
    private boolean revoked;
    @Column(name = "DESCRIPTION")
    private String description;
    /**
     * Issuer and clientId together must be unique among non-revoked rows. The DAO enforces this
     * with a count query, since no database constraint here does, and getConfig looks rows up by
     * this pair.
     */
    @Column(name = "ISSUER", length = 2000)
    private String issuer;
    @Column(name = "AUDIENCE", length = 2000)
    private String audience;
    /**
     * The three JWK set columns are stored as given; nothing in this class links the source type
     * string to which of the file id and the URI is filled.
     */
    @Column(name = "JWK_SET_FILE_ID")
    private String jwkSetFileId;
    @Column(name = "JWK_SET_URI", length = 2000)
    private String jwkSetUri;
    @Column(name = "SERVICE_ACCOUNT_ID")
    private Long serviceAccountId;
    @Column(name = "CLIENT_ID")
    private String clientId;
    @Column(name = "CLIENT_ID_MAPPING")
    private String clientIdMapping;
    @Column(name = "JWK_SET_SOURCE_TYPE")
    private String jwkSetSourceType;
    @Column(name = "LAST_USED_DATE")
    private Timestamp lastUsedDate;
    /**
     * The JWK update time uses the same conversions as the last-used date.
     */
    @Column(name = "JWK_LAST_UPDATE_DATE")
    private Timestamp jwkLastUpdateDate;
    @Embedded
    private AuditInfo auditInfo = new AuditInfo();

    public ThirdPartyOAuthConfig() {
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isRevoked() {
        return revoked;
    }

    @Override
    public void setRevoked(boolean revoked) {
        this.revoked = revoked;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getIssuer() {
        return issuer;
    }

    @Override
    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    @Override
    public String getAudience() {
        return audience;
    }

    @Override
    public void setAudience(String audience) {
        this.audience = audience;
    }

    @Override
    public String getJwkSetFileId() {
        return jwkSetFileId;
    }

    @Override
    public void setJwkSetFileId(String jwkSetFileId) {
        this.jwkSetFileId = jwkSetFileId;
    }

    @Override
    public String getJwkSetUri() {
        return jwkSetUri;
    }

    @Override
    public void setJwkSetUri(String jwkSetUri) {
        this.jwkSetUri = jwkSetUri;
    }

    @Override
    public Long getServiceAccountId() {
        return serviceAccountId;
    }

    @Override
    public void setServiceAccountId(Long serviceAccountId) {
        this.serviceAccountId = serviceAccountId;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String getClientIdMapping() {
        return clientIdMapping;
    }

    @Override
    public void setClientIdMapping(String clientIdMapping) {
        this.clientIdMapping = clientIdMapping;
    }

    @Override
    public String getJwkSetSourceType() {
        return jwkSetSourceType;
    }

    @Override
    public void setJwkSetSourceType(String jwkSetSourceType) {
        this.jwkSetSourceType = jwkSetSourceType;
    }

    @Override
    public Timestamp getLastUsedDate() {
        // Returns the stored Timestamp itself, not a copy.
        return lastUsedDate;
    }

    @Override
    public void setLastUsedDate(Date lastUsedDate) {
        // A new Timestamp is built from the Date's milliseconds, so later changes to the argument
        // do not reach the entity, and sub-millisecond nanos are dropped.
        this.lastUsedDate = lastUsedDate == null ? null : new Timestamp(lastUsedDate.getTime());
    }

    @Override
    public Long getLastUsedDateAsLong() {
        // Example: a Timestamp 1500 ms after the epoch reads as 1500L, and null reads as null.
        return lastUsedDate == null ? null : lastUsedDate.getTime();
    }

    @Override
    public void setLastUsedDateAsLong(Long lastUsedDate) {
        this.lastUsedDate = lastUsedDate == null ? null : new Timestamp(lastUsedDate);
    }

    @Override
    public Timestamp getJwkLastUpdateDate() {
        return jwkLastUpdateDate;
    }

    @Override
    public void setJwkLastUpdateDate(Date jwkLastUpdateDate) {
        this.jwkLastUpdateDate = jwkLastUpdateDate == null ? null : new Timestamp(jwkLastUpdateDate.getTime());
    }

    @Override
    public Long getJwkLastUpdateDateAsLong() {
        return jwkLastUpdateDate == null ? null : jwkLastUpdateDate.getTime();
    }

    @Override
    public void setJwkLastUpdateDateAsLong(Long jwkLastUpdateDate) {
        this.jwkLastUpdateDate = jwkLastUpdateDate == null ? null : new Timestamp(jwkLastUpdateDate);
    }

    @Override
    public AuditInfo getAuditInfo() {
        return auditInfo;
    }

    @Override
    public void setAuditInfo(AuditInfo auditInfo) {
        // Replaces the whole embedded object; the DAO's create and createOrUpdate use this to put
        // in a fresh AuditInfo.
        this.auditInfo = auditInfo;
    }
}
