/*
 * Builds a ThirdPartyOAuthConfig for a token issuer by collecting values through chained setters
 * and copying them in build(). The class is final and its constructor is private, so instances
 * come only from builder(). Defaults make a new config active and not revoked, with
 * jwkLastUpdateDate set to the time the builder was created. build() converts jwkLastUpdateDate
 * into a Timestamp. It passes lastUsedDate as a raw Long through setLastUsedDateAsLong. All other
 * fields are copied unchanged, nulls included. Each build() call creates a separate config object
 * from the current values.
 */
package com.torneno.oauth.inbound.persistence;

import java.sql.Timestamp;

public final class ThirdPartyOAuthConfigBuilder {
    private boolean isActive = true;
    private boolean isRevoked = false;
    private Long id;
    private String description;
    private String issuer;
    private String audience;
    private String jwkSetFileId;
    private String jwkSetUri;
    /**
     * Epoch milliseconds captured at builder construction. build() unboxes this value, so it must
     * not be set to null.
     */
    private Long jwkLastUpdateDate = System.currentTimeMillis();
    private Long serviceAccountId;
    private String clientId;
    private String clientIdMapping;
    private String jwkSetSourceType;
    /**
     * Kept as a Long and handed over unconverted, unlike jwkLastUpdateDate, so null is passed on
     * as is.
     */
    private Long lastUsedDate;

    private ThirdPartyOAuthConfigBuilder() {}

    public ThirdPartyOAuthConfigBuilder active(boolean active) {
        this.isActive = active;
        return this;
    }

    public ThirdPartyOAuthConfigBuilder revoked(boolean revoked) {
        this.isRevoked = revoked;
        return this;
    }

    public ThirdPartyOAuthConfigBuilder id(Long id) {
        this.id = id;
        return this;
    }

    public ThirdPartyOAuthConfigBuilder description(String description) {
        this.description = description;
        return this;
    }

    public ThirdPartyOAuthConfigBuilder issuer(String issuer) {
        this.issuer = issuer;
        return this;
    }

    public ThirdPartyOAuthConfigBuilder audience(String audience) {
        this.audience = audience;
        return this;
    }

    public ThirdPartyOAuthConfigBuilder jwkSetFileId(String jwkSetFileId) {
        this.jwkSetFileId = jwkSetFileId;
        return this;
    }

    public ThirdPartyOAuthConfigBuilder jwkSetUri(String jwkSetUri) {
        this.jwkSetUri = jwkSetUri;
        return this;
    }

    /**
     * build wraps this in a Timestamp, so a null argument makes build throw NullPointerException.
     */
    public ThirdPartyOAuthConfigBuilder jwkLastUpdateDate(Long jwkLastUpdateDate) {
        this.jwkLastUpdateDate = jwkLastUpdateDate;
        return this;
    }

    public ThirdPartyOAuthConfigBuilder serviceAccountId(Long serviceAccountId) {
        this.serviceAccountId = serviceAccountId;
        return this;
    }

    public ThirdPartyOAuthConfigBuilder clientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public ThirdPartyOAuthConfigBuilder clientIdMapping(String clientIdMapping) {
        this.clientIdMapping = clientIdMapping;
        return this;
    }

    public ThirdPartyOAuthConfigBuilder jwkSetSourceType(String jwkSetSourceType) {
        this.jwkSetSourceType = jwkSetSourceType;
        return this;
    }

    public ThirdPartyOAuthConfigBuilder lastUsedDate(Long lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
        return this;
    }

    public ThirdPartyOAuthConfig build() {
        ThirdPartyOAuthConfig thirdPartyOAuthConfig = new ThirdPartyOAuthConfig();
        thirdPartyOAuthConfig.setActive(isActive);
        thirdPartyOAuthConfig.setRevoked(isRevoked);
        thirdPartyOAuthConfig.setId(id);
        thirdPartyOAuthConfig.setDescription(description);
        thirdPartyOAuthConfig.setIssuer(issuer);
        thirdPartyOAuthConfig.setAudience(audience);
        thirdPartyOAuthConfig.setJwkSetFileId(jwkSetFileId);
        thirdPartyOAuthConfig.setJwkSetUri(jwkSetUri);
        thirdPartyOAuthConfig.setServiceAccountId(serviceAccountId);
        thirdPartyOAuthConfig.setClientId(clientId);
        thirdPartyOAuthConfig.setClientIdMapping(clientIdMapping);
        thirdPartyOAuthConfig.setJwkSetSourceType(jwkSetSourceType);
        // Unboxing here requires a non-null value. For example, 1000L becomes a Timestamp one
        // second after the epoch.
        thirdPartyOAuthConfig.setJwkLastUpdateDate(new Timestamp(jwkLastUpdateDate));
        // Goes through the Long setter, so this builder does no null check or Timestamp conversion
        // for lastUsedDate.
        thirdPartyOAuthConfig.setLastUsedDateAsLong(lastUsedDate);
        return thirdPartyOAuthConfig;
    }

    public static ThirdPartyOAuthConfigBuilder builder() {
        return new ThirdPartyOAuthConfigBuilder();
    }
}
