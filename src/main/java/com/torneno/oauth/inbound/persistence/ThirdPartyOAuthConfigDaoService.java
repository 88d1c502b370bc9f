/*
 * Declares storage operations for configs of third-party token issuers. Lookup, last-use recording
 * and revocation are addressed by the issuer plus client id pair. Deactivate and reactivate are
 * addressed by numeric id. Listing methods return active, inactive or all configs, or the active
 * ones for a single issuer. The exception names in the signatures state the not-found, revoked,
 * inactive and non-unique cases that callers must handle.
 */
package com.torneno.oauth.inbound.persistence;

import com.torneno.oauth.inbound.authserver.exceptions.thirdparty.IssuerAndClientIdNotUniqueException;
import com.torneno.oauth.inbound.authserver.exceptions.thirdparty.ThirdPartyOAuthClientNotFoundException;
import com.torneno.oauth.inbound.authserver.exceptions.thirdparty.ThirdPartyOAuthClientRevokedException;
import com.torneno.oauth.inbound.authserver.exceptions.thirdparty.ThirdPartyOAuthInactiveClientException;

import java.util.List;

public interface ThirdPartyOAuthConfigDaoService {
    /**
     * Takes a whole config object instead of separate fields. Its declared failures are a
     * non-unique issuer and client id pair and a client not found.
     */
    void persistConfig(ThirdPartyOAuthConfig thirdPartyOAuthConfig) throws IssuerAndClientIdNotUniqueException, ThirdPartyOAuthClientNotFoundException;

    ThirdPartyOAuthConfigEntity getActiveConfig(String issuer, String clientId) throws ThirdPartyOAuthClientNotFoundException, ThirdPartyOAuthClientRevokedException, ThirdPartyOAuthInactiveClientException;

    List<ThirdPartyOAuthConfigEntity> getAllActiveConfigsByIssuer(String issuer);

    List<ThirdPartyOAuthConfigEntity> getActiveConfigs();

    List<ThirdPartyOAuthConfigEntity> getInactiveConfigs();

    List<ThirdPartyOAuthConfigEntity> getAllConfigs();

    /**
     * Declares the same three exceptions as getActiveConfig, so callers handle one set of failures
     * for both.
     */
    void updateConfigLastUsed(String issuer, String clientId) throws ThirdPartyOAuthInactiveClientException, ThirdPartyOAuthClientNotFoundException, ThirdPartyOAuthClientRevokedException;

    void revokeThirdPartyConfig(String issuer, String clientId) throws ThirdPartyOAuthClientNotFoundException;

    boolean isDescriptionUnique(Long id, String description);

    /**
     * Keyed by numeric id, unlike revokeThirdPartyConfig, so callers need the stored id, not the
     * issuer and client id pair.
     */
    void deactivateConfig(Long id) throws ThirdPartyOAuthClientNotFoundException, ThirdPartyOAuthClientRevokedException;

    void reactivateConfig(Long id) throws ThirdPartyOAuthClientNotFoundException, ThirdPartyOAuthClientRevokedException;
}
