// Stand-in for the platform's OAuthClientConfigDto CDT: an OAuth client config as an expression dictionary.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.TypedValue;
import com.torneno.core.expr.portable.Value;
import com.torneno.type.ExtendedDataTypeProvider;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

public class OAuthClientConfigDto {
    private Long id;
    private String clientId;
    private String alias;
    private Long createdByUserId;
    private String createdByUserName;
    private Timestamp createdDate;
    private boolean isActive;
    private Long serviceAccountId;
    private String serviceAccountName;
    private String serviceAccountStatus;
    private Timestamp lastUsedDate;

    public OAuthClientConfigDto(ExtendedDataTypeProvider extendedDataTypeProvider) {
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setAlias(String alias) {
        this.alias = alias;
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

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setServiceAccountId(Long serviceAccountId) {
        this.serviceAccountId = serviceAccountId;
    }

    public void setServiceAccountName(String serviceAccountName) {
        this.serviceAccountName = serviceAccountName;
    }

    public void setServiceAccountStatus(String serviceAccountStatus) {
        this.serviceAccountStatus = serviceAccountStatus;
    }

    public void setLastUsedDate(Timestamp lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
    }

    public TypedValue toTypedValue() {
        Map<String, Value> fields = new LinkedHashMap<>();
        fields.put("id", Type.LONG.valueOf(id));
        fields.put("clientId", Type.STRING.valueOf(clientId));
        fields.put("alias", Type.STRING.valueOf(alias));
        fields.put("createdByUserId", Type.LONG.valueOf(createdByUserId));
        fields.put("createdByUserName", Type.STRING.valueOf(createdByUserName));
        fields.put("createdDate", Type.DATETIME.valueOf(createdDate));
        fields.put("isActive", Type.BOOLEAN.valueOf(isActive));
        fields.put("serviceAccountId", Type.LONG.valueOf(serviceAccountId));
        fields.put("serviceAccountName", Type.STRING.valueOf(serviceAccountName));
        fields.put("serviceAccountStatus", Type.STRING.valueOf(serviceAccountStatus));
        fields.put("lastUsedDate", Type.DATETIME.valueOf(lastUsedDate));
        return new TypedValue(fields);
    }
}
