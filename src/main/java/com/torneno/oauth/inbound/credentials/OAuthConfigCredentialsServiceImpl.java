/*
 * Service for inbound OAuth client configs that forwards creation and revocation straight to the
 * persistence DAO and lists configs as DTOs. Listing loads every entity, resolves all creator and
 * service account usernames with one batched user service call, then hands each entity plus the
 * shared name map to the converter.
 */
package com.torneno.oauth.inbound.credentials;

import com.torneno.oauth.inbound.authserver.exceptions.OAuthClientMaximumLimitException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthClientNotFoundException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidServiceAccountException;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoService;
import com.torneno.oauth.inbound.persistence.OAuthConfigEntity;
import com.torneno.security.user.service.UserService;
import com.torneno.type.cdt.OAuthClientConfigDto;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Implementation of the OAuth Config and Credentials service interface
 */
public class OAuthConfigCredentialsServiceImpl implements OAuthConfigCredentialsService {
    private final OAuthConfigDaoService oAuthConfigDaoService;
    private final UserService userService;
    private final OAuthClientConfigEntityToDtoConverter oAuthClientConfigEntityToDtoConverter;

    public OAuthConfigCredentialsServiceImpl(OAuthConfigDaoService oAuthConfigDaoService, UserService userService,
                                             OAuthClientConfigEntityToDtoConverter oAuthClientConfigEntityToDtoConverter) {
        this.oAuthConfigDaoService = oAuthConfigDaoService;
        this.userService = userService;
        this.oAuthClientConfigEntityToDtoConverter = oAuthClientConfigEntityToDtoConverter;
    }

    /**
     * Forwards all four values to the DAO unchanged; nothing is validated in this method.
     */
    public void create(String clientId, String salt, String alias, long serviceAccountId) throws OAuthClientMaximumLimitException, OAuthInvalidServiceAccountException {
        oAuthConfigDaoService.persistConfig(clientId, salt, alias, serviceAccountId);
    }

    @Override
    public List<OAuthClientConfigDto> getAllConfigs() {
        List<OAuthConfigEntity> configEntities = oAuthConfigDaoService.getAllConfigs();
        // A set collapses repeated ids, e.g. three configs created by user 7 with service accounts
        // 11, 12 and 11 yield {7, 11, 12}, so one lookup covers all; an empty config list yields
        // an empty set.
        Set<Long> userIds = new HashSet<>();
        for(OAuthConfigEntity entity : configEntities) {
            userIds.add(entity.getCreatedBy());
            userIds.add(entity.getServiceAccountId());
        }
        Map<Long,String> usernamesById = userService.getUsernamesFromIds(userIds);

        // Output keeps the DAO's order, one DTO per entity, all sharing the same username map.
        return configEntities.stream()
                .map(e -> oAuthClientConfigEntityToDtoConverter.convert(e, usernamesById))
                .collect(Collectors.toList());
    }

    @Override
    public void revokeClient(String clientId) throws OAuthClientNotFoundException {
        // Pure delegation; the declared not-found exception can only come from the DAO call.
        oAuthConfigDaoService.revokeConfig(clientId);
    }
}
