package com.torneno.oauth.inbound.persistence;

import com.torneno.common.persistence.SpringDao;

import java.util.List;
import java.util.Optional;

/**
 * Revoking is a soft delete (revoked = true): the lists leave revoked configs out, the lookups by id
 * and by issuer + client id return them. Create and update fill the audit info.
 */
public interface ThirdPartyOAuthConfigDao extends SpringDao<ThirdPartyOAuthConfig, Long> {
    /**
     * Throws ThirdPartyOAuthConfigDescriptionNotUniqueException or
     * IssuerAndClientIdNotUniqueException when the description or the issuer + client id pair is
     * taken.
     */
    @Override
    Long create(ThirdPartyOAuthConfig config);

    /**
     * Creates the config when it has no id, else saves it over the stored row, keeping that row's
     * creator and creation time. Same uniqueness checks as create.
     */
    void createOrUpdate(ThirdPartyOAuthConfig config);

    /** The config with this id, or null. */
    ThirdPartyOAuthConfig get(Long id);

    /** Every non-revoked config. */
    List<ThirdPartyOAuthConfig> getAll();

    /** The config of this issuer and client id, preferring a non-revoked one. */
    Optional<ThirdPartyOAuthConfig> getConfig(String issuer, String clientId);

    List<ThirdPartyOAuthConfig> getAllConfigsByIssuer(String issuer, boolean active);

    List<ThirdPartyOAuthConfig> findAllByIsActive(boolean isActive);

    /**
     * Whether no other non-revoked config has this description; id is the config to leave out, or
     * null.
     */
    boolean isDescriptionUnique(Long id, String description);
}
