/*
 * Builds an OAuthClientConfigDto from a stored inbound OAuth client config entity. Usernames are
 * not looked up here but read from a map the caller prepares, keyed by user id. The service
 * account status is checked against membership only when a feature toggle is on.
 */
package com.torneno.oauth.inbound.credentials;

import com.torneno.access.ServiceAccountMembershipCheck;
import com.torneno.features.FeatureToggleClient;
import com.torneno.oauth.inbound.persistence.OAuthConfigEntity;
import com.torneno.security.auth.ServiceAccountStatus;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.cdt.OAuthClientConfigDto;

import java.util.Map;

/**
 * This class is used to convert the persistence object {@link OAuthConfigEntity} to its corresponding {@link OAuthClientConfigDto}
 */
public class OAuthClientConfigEntityToDtoConverter {
    private final ExtendedDataTypeProvider extendedDataTypeProvider;
    private final ServiceAccountMembershipCheck serviceAccountMembershipCheck;
    private final FeatureToggleClient featureToggleClient;

    public OAuthClientConfigEntityToDtoConverter(ExtendedDataTypeProvider extendedDataTypeProvider, ServiceAccountMembershipCheck serviceAccountMembershipCheck,
                                                 FeatureToggleClient featureToggleClient) {
        this.extendedDataTypeProvider = extendedDataTypeProvider;
        this.serviceAccountMembershipCheck = serviceAccountMembershipCheck;
        this.featureToggleClient = featureToggleClient;
    }

    /**
     * usernamesById must hold the creator and service account ids for names to appear; an id
     * missing from the map leaves the matching name null on the DTO.
     */
    public OAuthClientConfigDto convert(OAuthConfigEntity configEntity, Map<Long,String> usernamesById) {
        OAuthClientConfigDto dto = new OAuthClientConfigDto(extendedDataTypeProvider);
        dto.setClientId(configEntity.getClientId());
        dto.setAlias(configEntity.getAlias());
        dto.setCreatedByUserId(configEntity.getCreatedBy());
        dto.setCreatedByUserName(usernamesById.get(configEntity.getCreatedBy()));
        dto.setCreatedDate(configEntity.getCreatedDate());
        dto.setId(configEntity.getId());
        dto.setIsActive(configEntity.isActive());
        dto.setServiceAccountId(configEntity.getServiceAccountId());
        dto.setServiceAccountName(usernamesById.get(configEntity.getServiceAccountId()));
        dto.setLastUsedDate(configEntity.getLastUsedDate());

        // Defaults to VALID so that no membership lookup happens while the toggle is off; e.g.
        // with the toggle off the status is "VALID" whatever the service account.
        ServiceAccountStatus serviceAccountStatus = ServiceAccountStatus.VALID;
        if (featureToggleClient.isFeatureEnabled("ae.data-integrations.oauth-inbound.ga")) {
             serviceAccountStatus = this.serviceAccountMembershipCheck.getServiceAccountStatus(configEntity.getServiceAccountId());
        }
        // Stored as the enum constant's name string rather than the enum itself.
        dto.setServiceAccountStatus(serviceAccountStatus.name());
        return dto;
    }
}
