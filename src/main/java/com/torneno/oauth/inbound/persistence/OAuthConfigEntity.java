/*
 * Declares accessors for a stored OAuth client config. Each of the two dates has two forms. One is
 * a Timestamp getter paired with a java.util.Date setter. The other is a Long AsLong pair for
 * epoch milliseconds.
 */
package com.torneno.oauth.inbound.persistence;

import java.sql.Timestamp;
import java.util.Date;

public interface OAuthConfigEntity {
    Long getId();

    void setId(Long id);

    Long getCreatedBy();

    void setCreatedBy(Long createdBy);

    String getAlias();

    void setAlias(String alias);

    boolean isActive();

    void setActive(boolean active);

    boolean isRevoked();

    void setRevoked(boolean revoked);

    String getClientId();

    void setClientId(String clientId);

    String getSalt();

    void setSalt(String salt);

    Long getServiceAccountId();

    void setServiceAccountId(Long serviceAccountId);

    Long getCreatedDateAsLong();

    void setCreatedDateAsLong(Long createdDate);

    Timestamp getCreatedDate();

    void setCreatedDate(Date createdDate);

    Long getLastUsedDateAsLong();

    void setLastUsedDateAsLong(Long lastUsedDate);

    Timestamp getLastUsedDate();

    void setLastUsedDate(Date lastUsedDate);
}
