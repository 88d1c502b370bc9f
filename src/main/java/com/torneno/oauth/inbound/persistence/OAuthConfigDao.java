package com.torneno.oauth.inbound.persistence;

import com.torneno.common.persistence.SpringDao;

import java.util.List;
import java.util.Optional;

/**
 * Revoking is a soft delete (revoked = true): the lists leave revoked configs out, the lookup by
 * client id returns them.
 */
public interface OAuthConfigDao extends SpringDao<OAuthConfig, Long> {
    /**
     * Records the current user as the creator. Throws OAuthConfigAliasUniquenessException when the
     * alias is taken.
     */
    @Override
    Long create(OAuthConfig oAuthConfig);

    /**
     * Saves a new alias. Throws OAuthConfigAliasUniquenessException when the alias is taken.
     */
    void rename(OAuthConfig oAuthConfig);

    Optional<OAuthConfig> getByClientId(String clientId);

    /**
     * Whether no other non-revoked config has this alias; id is the config to leave out, or null.
     */
    boolean isAliasUnique(Long id, String alias);

    /** Every non-revoked config, active or not. */
    List<OAuthConfig> findAll();

    /** The non-revoked configs with this active flag. */
    List<OAuthConfig> findAllByIsActive(boolean isActive);
}
