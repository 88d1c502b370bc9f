// Stand-in for the platform's ThirdPartyOAuthProviderConfigDto CDT: a third-party provider config as an expression dictionary.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.TypedValue;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.ExtendedDataTypeProvider;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ignores the ExtendedDataTypeProvider; each setter stores its value in an insertion-ordered map
 * under the field's name, so the map that toTypedValue wraps keeps fields in the order first set,
 * leaves out any never set, and holds the latest value for any set twice.
 */
public class ThirdPartyOAuthProviderConfigDto {
    private final Map<String, Value> fields = new LinkedHashMap<>();

    public ThirdPartyOAuthProviderConfigDto(ExtendedDataTypeProvider extendedDataTypeProvider) {
    }

    public void setId(Long id) {
        fields.put("id", Type.LONG.valueOf(id));
    }

    public void setDescription(String description) {
        fields.put("description", Type.STRING.valueOf(description));
    }

    public void setIssuer(String issuer) {
        fields.put("issuer", Type.STRING.valueOf(issuer));
    }

    public void setAudience(String audience) {
        fields.put("audience", Type.STRING.valueOf(audience));
    }

    public void setClientId(String clientId) {
        fields.put("clientId", Type.STRING.valueOf(clientId));
    }

    public void setClientIdMapping(String clientIdMapping) {
        fields.put("clientIdMapping", Type.STRING.valueOf(clientIdMapping));
    }

    public void setJwkSet(String jwkSet) {
        fields.put("jwkSet", Type.STRING.valueOf(jwkSet));
    }

    public void setJwksURI(String jwksURI) {
        fields.put("jwksURI", Type.STRING.valueOf(jwksURI));
    }

    public void setJwkSetSourceType(String jwkSetSourceType) {
        fields.put("jwkSetSourceType", Type.STRING.valueOf(jwkSetSourceType));
    }

    public void setServiceAccountId(Long serviceAccountId) {
        fields.put("serviceAccountId", Type.LONG.valueOf(serviceAccountId));
    }

    public void setServiceAccountName(String serviceAccountName) {
        fields.put("serviceAccountName", Type.STRING.valueOf(serviceAccountName));
    }

    public void setIsActive(boolean isActive) {
        fields.put("isActive", Type.BOOLEAN.valueOf(isActive));
    }

    public void setCreatedByUserId(Long createdByUserId) {
        fields.put("createdByUserId", Type.LONG.valueOf(createdByUserId));
    }

    public void setCreatedByUserName(String createdByUserName) {
        fields.put("createdByUserName", Type.STRING.valueOf(createdByUserName));
    }

    public void setCreatedDate(Timestamp createdDate) {
        fields.put("createdDate", Type.DATETIME.valueOf(createdDate));
    }

    public void setUpdatedByUserId(Long updatedByUserId) {
        fields.put("updatedByUserId", Type.LONG.valueOf(updatedByUserId));
    }

    public void setUpdatedDate(Timestamp updatedDate) {
        fields.put("updatedDate", Type.DATETIME.valueOf(updatedDate));
    }

    public void setLastUsedDate(Timestamp lastUsedDate) {
        fields.put("lastUsedDate", Type.DATETIME.valueOf(lastUsedDate));
    }

    public TypedValue toTypedValue() {
        return new TypedValue(fields);
    }
}
