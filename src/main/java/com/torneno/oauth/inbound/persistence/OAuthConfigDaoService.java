/*
 * Declares storage operations for OAuth client configs, addressed by client id. The operations are
 * create, revoke, rename, deactivate, reactivate, record last use, check alias uniqueness and list
 * configs by state. Each signature's checked exceptions set the failures a caller must handle. For
 * example, persistConfig declares a maximum-limit failure and an invalid service account failure.
 * getActiveConfigByClientId and updateConfigLastUsed also declare the inactive-client case.
 */
package com.torneno.oauth.inbound.persistence;

import com.torneno.oauth.inbound.authserver.exceptions.OAuthClientMaximumLimitException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthClientNotFoundException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthClientRevokedException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInactiveClientException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidServiceAccountException;

import java.util.List;

public interface OAuthConfigDaoService {

    void persistConfig(String clientId, String salt, String alias, Long serviceAccountId) throws OAuthClientMaximumLimitException, OAuthInvalidServiceAccountException;

    void revokeConfig(String clientId) throws OAuthClientNotFoundException;

    /**
     * Takes an id as well as the alias, so a caller passes both values when checking uniqueness.
     */
    boolean isAliasUnique(Long id, String alias);

    OAuthConfigEntity getActiveConfigByClientId(String clientId) throws OAuthClientNotFoundException, OAuthInactiveClientException, OAuthClientRevokedException;

    void renameConfig(String clientId, String alias) throws OAuthClientNotFoundException, OAuthClientRevokedException;

    void deactivateConfig(String clientId) throws OAuthClientNotFoundException, OAuthClientRevokedException;

    void reactivateConfig(String clientId) throws OAuthClientNotFoundException, OAuthClientRevokedException;

    void updateConfigLastUsed(String clientId) throws OAuthClientNotFoundException, OAuthClientRevokedException, OAuthInactiveClientException;

    List<OAuthConfigEntity> getActiveConfigs();

    List<OAuthConfigEntity> getInactiveConfigs();

    List<OAuthConfigEntity> getAllConfigs();

}
