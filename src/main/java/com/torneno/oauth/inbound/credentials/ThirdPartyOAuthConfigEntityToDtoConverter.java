/*
 * Converts a third-party OAuth provider config entity into its DTO, copying issuer, audience, JWK
 * set source, client id mapping and service account fields, plus audit creation and update data.
 * Unlike the inbound client converter, it fetches the creator and service account usernames one at
 * a time from the user service during each conversion.
 */
package com.torneno.oauth.inbound.credentials;

import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfig;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigEntity;
import com.torneno.security.user.service.UserService;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.cdt.ThirdPartyOAuthProviderConfigDto;

public class ThirdPartyOAuthConfigEntityToDtoConverter {
    private final ExtendedDataTypeProvider extendedDataTypeProvider;
    private final UserService userService;
    public ThirdPartyOAuthConfigEntityToDtoConverter(ExtendedDataTypeProvider extendedDataTypeProvider, UserService userService) {
        this.extendedDataTypeProvider = extendedDataTypeProvider;
        this.userService = userService;
    }

    public ThirdPartyOAuthProviderConfigDto convert(ThirdPartyOAuthConfigEntity configEntity) {

        // The entity must actually be a ThirdPartyOAuthConfig, or this cast throws
        // ClassCastException.
        ThirdPartyOAuthConfig config = (ThirdPartyOAuthConfig) configEntity;
        ThirdPartyOAuthProviderConfigDto dto = new ThirdPartyOAuthProviderConfigDto(extendedDataTypeProvider);
        // Audit info and its creator must be non-null, or this line throws.
        Long createdByUserId = config.getAuditInfo().getCreatedBy().getId();
        dto.setCreatedByUserId(createdByUserId);
        // There is one user service call per name, so converting a list costs two lookups per
        // item.
        dto.setCreatedByUserName(userService.getUsernameFromId(createdByUserId));
        dto.setCreatedDate(config.getAuditInfo().getCreatedTs());
        dto.setId(config.getId());
        dto.setIsActive(config.isActive());
        dto.setDescription(config.getDescription());
        dto.setIssuer(config.getIssuer());
        dto.setAudience(config.getAudience());
        // The DTO's JWK set field is filled with the stored file id, not the key set content.
        dto.setJwkSet(config.getJwkSetFileId());
        dto.setJwksURI(config.getJwkSetUri());
        dto.setJwkSetSourceType(config.getJwkSetSourceType());
        dto.setServiceAccountId(config.getServiceAccountId());
        dto.setServiceAccountName(userService.getUsernameFromId(config.getServiceAccountId()));
        dto.setClientId(config.getClientId());
        dto.setClientIdMapping(config.getClientIdMapping());
        dto.setUpdatedDate(config.getAuditInfo().getUpdatedTs());
        dto.setUpdatedByUserId(config.getAuditInfo().getUpdatedBy().getId());
        dto.setLastUsedDate(config.getLastUsedDate());

        return dto;
    }

}
