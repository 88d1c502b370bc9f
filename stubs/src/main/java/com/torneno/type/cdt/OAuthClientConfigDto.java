// Stand-in for the platform's OAuthClientConfigDto CDT: an OAuth client config as an expression dictionary.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.TypedValue;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.ExtendedDataTypeProvider;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ignores the ExtendedDataTypeProvider and keeps each setter's value in an insertion-ordered map
 * keyed by field name, which toTypedValue wraps; fields never set are absent, and setting one
 * twice keeps the latest value.
 */
public class OAuthClientConfigDto {
    private final Map<String, Value> fields = new LinkedHashMap<>();

    public OAuthClientConfigDto(ExtendedDataTypeProvider extendedDataTypeProvider) {
    }

    public void setId(Long id) {
        fields.put("id", Type.LONG.valueOf(id));
    }

    public void setClientId(String clientId) {
        fields.put("clientId", Type.STRING.valueOf(clientId));
    }

    public void setAlias(String alias) {
        fields.put("alias", Type.STRING.valueOf(alias));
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

    public void setIsActive(boolean isActive) {
        fields.put("isActive", Type.BOOLEAN.valueOf(isActive));
    }

    public void setServiceAccountId(Long serviceAccountId) {
        fields.put("serviceAccountId", Type.LONG.valueOf(serviceAccountId));
    }

    public void setServiceAccountName(String serviceAccountName) {
        fields.put("serviceAccountName", Type.STRING.valueOf(serviceAccountName));
    }

    public void setServiceAccountStatus(String serviceAccountStatus) {
        fields.put("serviceAccountStatus", Type.STRING.valueOf(serviceAccountStatus));
    }

    public void setLastUsedDate(Timestamp lastUsedDate) {
        fields.put("lastUsedDate", Type.DATETIME.valueOf(lastUsedDate));
    }

    public TypedValue toTypedValue() {
        return new TypedValue(fields);
    }
}
