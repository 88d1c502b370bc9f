/*
 * Declares accessors for a stored third-party issuer config. It covers identity, state flags,
 * issuer, audience, client id mapping and JWK set source fields. Each of the two dates has two
 * forms: a Timestamp getter paired with a java.util.Date setter, and a Long AsLong pair for epoch
 * milliseconds. It also holds an AuditInfo value.
 */
package com.torneno.oauth.inbound.persistence;

import com.torneno.security.audit.AuditInfo;

import java.sql.Timestamp;
import java.util.Date;

public interface ThirdPartyOAuthConfigEntity {
    Long getId();

    void setId(Long id);

    boolean isActive();

    void setActive(boolean active);

    boolean isRevoked();

    void setRevoked(boolean revoked);

    String getDescription();

    void setDescription(String description);

    String getIssuer();

    void setIssuer(String issuer);

    String getAudience();

    void setAudience(String audience);

    String getJwkSetFileId();

    void setJwkSetFileId(String jwkSetFileId);

    String getJwkSetUri();

    void setJwkSetUri(String jwkSetUri);

    Long getServiceAccountId();

    void setServiceAccountId(Long serviceAccountId);

    String getClientId();

    void setClientId(String clientId);

    String getClientIdMapping();

    void setClientIdMapping(String clientIdMapping);

    String getJwkSetSourceType();

    void setJwkSetSourceType(String jwkSetSourceType);

    /**
     * The setter accepts any java.util.Date while the getter returns Timestamp, so callers reading
     * this value get a Timestamp type.
     */
    Timestamp getLastUsedDate();

    void setLastUsedDate(Date lastUsedDate);

    Long getLastUsedDateAsLong();

    void setLastUsedDateAsLong(Long lastUsedDate);

    Timestamp getJwkLastUpdateDate();

    void setJwkLastUpdateDate(Date jwkLastUpdateDate);

    Long getJwkLastUpdateDateAsLong();

    void setJwkLastUpdateDateAsLong(Long jwkLastUpdateDate);

    /**
     * Unlike OAuthConfigEntity, this entity also carries an AuditInfo value.
     */
    AuditInfo getAuditInfo();

    void setAuditInfo(AuditInfo auditInfo);
}
