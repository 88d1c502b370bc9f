// Stand-in for the platform's ThirdPartyOAuthProviderConfigDto CDT: a third-party provider config as an expression dictionary.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.TypedValue;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.ExtendedDataTypeProvider;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

public class ThirdPartyOAuthProviderConfigDto {
    private Long id;
    private String description;
    private String issuer;
    private String audience;
    private String clientId;
    private String clientIdMapping;
    private String jwkSet;
    private String jwksURI;
    private String jwkSetSourceType;
    private Long serviceAccountId;
    private String serviceAccountName;
    private boolean isActive;
    private Long createdByUserId;
    private String createdByUserName;
    private Timestamp createdDate;
    private Long updatedByUserId;
    private Timestamp updatedDate;
    private Timestamp lastUsedDate;

    public ThirdPartyOAuthProviderConfigDto(ExtendedDataTypeProvider extendedDataTypeProvider) {
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientIdMapping(String clientIdMapping) {
        this.clientIdMapping = clientIdMapping;
    }

    public void setJwkSet(String jwkSet) {
        this.jwkSet = jwkSet;
    }

    public void setJwksURI(String jwksURI) {
        this.jwksURI = jwksURI;
    }

    public void setJwkSetSourceType(String jwkSetSourceType) {
        this.jwkSetSourceType = jwkSetSourceType;
    }

    public void setServiceAccountId(Long serviceAccountId) {
        this.serviceAccountId = serviceAccountId;
    }

    public void setServiceAccountName(String serviceAccountName) {
        this.serviceAccountName = serviceAccountName;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setCreatedByUserId(Long createdByUserId) {
        this.createdByUserId = createdByUserId;
    }

    public void setCreatedByUserName(String createdByUserName) {
        this.createdByUserName = createdByUserName;
    }

    public void setCreatedDate(Timestamp createdDate) {
        this.createdDate = createdDate;
    }

    public void setUpdatedByUserId(Long updatedByUserId) {
        this.updatedByUserId = updatedByUserId;
    }

    public void setUpdatedDate(Timestamp updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setLastUsedDate(Timestamp lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
    }

    public TypedValue toTypedValue() {
        Map<String, Value> fields = new LinkedHashMap<>();
        fields.put("id", Type.LONG.valueOf(id));
        fields.put("description", Type.STRING.valueOf(description));
        fields.put("issuer", Type.STRING.valueOf(issuer));
        fields.put("audience", Type.STRING.valueOf(audience));
        fields.put("clientId", Type.STRING.valueOf(clientId));
        fields.put("clientIdMapping", Type.STRING.valueOf(clientIdMapping));
        fields.put("jwkSet", Type.STRING.valueOf(jwkSet));
        fields.put("jwksURI", Type.STRING.valueOf(jwksURI));
        fields.put("jwkSetSourceType", Type.STRING.valueOf(jwkSetSourceType));
        fields.put("serviceAccountId", Type.LONG.valueOf(serviceAccountId));
        fields.put("serviceAccountName", Type.STRING.valueOf(serviceAccountName));
        fields.put("isActive", Type.BOOLEAN.valueOf(isActive));
        fields.put("createdByUserId", Type.LONG.valueOf(createdByUserId));
        fields.put("createdByUserName", Type.STRING.valueOf(createdByUserName));
        fields.put("createdDate", Type.DATETIME.valueOf(createdDate));
        fields.put("updatedByUserId", Type.LONG.valueOf(updatedByUserId));
        fields.put("updatedDate", Type.DATETIME.valueOf(updatedDate));
        fields.put("lastUsedDate", Type.DATETIME.valueOf(lastUsedDate));
        return new TypedValue(fields);
    }
}
