/*
 * JPA entity for one first-party client config: a database-assigned key, an alias, active and
 * revoked flags, a unique client id, a salt, and the ids of its creator and service account. Each
 * accessor implements OAuthConfigEntity. For each date field, the Timestamp getter, the Date
 * setter and the epoch-millisecond pair all map null to null. OAuthConfigDaoHbImpl sets createdBy
 * on create and filters its queries on revoked, active and alias.
 */
package com.torneno.oauth.inbound.persistence;

import java.sql.Timestamp;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A first-party OAuth client config, stored in OAUTH_CONFIG. Revoking keeps the row with revoked
 * set. Dates are kept as Timestamps; the AsLong accessors read and write the same instant in epoch
 * milliseconds.
 */
@Entity
@Table(name = "OAUTH_CONFIG")
public class OAuthConfig implements OAuthConfigEntity {
    /**
     * IDENTITY lets the database assign the key on insert, so a new instance has a null id, and
     * the DAO's alias check then has no row to exclude.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;
    @Column(name = "CREATED_BY")
    private Long createdBy;
    @Column(name = "ALIAS")
    private String alias;
    /**
     * Both flags are primitive booleans, so a new instance starts as neither active nor revoked
     * until a setter changes them.
     */
    @Column(name = "IS_ACTIVE", nullable = false)
    private boolean active;
    @Column(name = "IS_REVOKED", nullable = false)
    private boolean revoked;
    /**
     * unique = true makes the database reject a second row with the same client id, so
     * getByClientId in the DAO can expect at most one match.
     */
    @Column(name = "CLIENT_ID", nullable = false, unique = true)
    private String clientId;
    @Column(name = "SALT")
    private String salt;
    @Column(name = "SERVICE_ACCOUNT_ID")
    private Long serviceAccountId;
    @Column(name = "CREATED_DATE")
    private Timestamp createdDate;
    @Column(name = "LAST_USED_DATE")
    private Timestamp lastUsedDate;

    public OAuthConfig() {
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
    public Long getCreatedBy() {
        return createdBy;
    }

    @Override
    public void setCreatedBy(Long createdBy) {
        this.createdBy = createdBy;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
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
    public String getClientId() {
        return clientId;
    }

    @Override
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String getSalt() {
        return salt;
    }

    @Override
    public void setSalt(String salt) {
        this.salt = salt;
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
    public Long getCreatedDateAsLong() {
        // Example: a Timestamp 1000 ms after the epoch reads back as 1000L, and a null field reads
        // as null instead of throwing.
        return createdDate == null ? null : createdDate.getTime();
    }

    @Override
    public void setCreatedDateAsLong(Long createdDate) {
        this.createdDate = createdDate == null ? null : new Timestamp(createdDate);
    }

    @Override
    public Timestamp getCreatedDate() {
        // Returns the stored Timestamp itself, not a copy, so changing the returned object changes
        // the entity.
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        // Accepts any Date, Timestamps included, and stores a new Timestamp built from its
        // milliseconds. Later changes to the passed Date do not reach the entity, and any
        // sub-millisecond nanos of a Timestamp argument are dropped.
        this.createdDate = createdDate == null ? null : new Timestamp(createdDate.getTime());
    }

    @Override
    public Long getLastUsedDateAsLong() {
        return lastUsedDate == null ? null : lastUsedDate.getTime();
    }

    @Override
    public void setLastUsedDateAsLong(Long lastUsedDate) {
        this.lastUsedDate = lastUsedDate == null ? null : new Timestamp(lastUsedDate);
    }

    @Override
    public Timestamp getLastUsedDate() {
        // Same as the created date: the live Timestamp is returned, not a copy.
        return lastUsedDate;
    }

    @Override
    public void setLastUsedDate(Date lastUsedDate) {
        this.lastUsedDate = lastUsedDate == null ? null : new Timestamp(lastUsedDate.getTime());
    }
}
