package com.torneno.oauth.inbound.credentials;

import com.torneno.oauth.inbound.authserver.exceptions.OAuthClientMaximumLimitException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthClientNotFoundException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidServiceAccountException;
import com.torneno.type.cdt.OAuthClientConfigDto;

import java.util.List;

/**
 * Interface for Appian administrators to manage OAuth client credentials.
 */
public interface OAuthConfigCredentialsService {

    /**
     * Throws OAuthClientMaximumLimitException at the client limit and
     * OAuthInvalidServiceAccountException for a rejected service account.
     */
    void create(String clientId, String salt, String alias, long serviceAccountId) throws OAuthClientMaximumLimitException, OAuthInvalidServiceAccountException;

    /**
     * Takes no filter, so all configs come back.
     */
    List<OAuthClientConfigDto> getAllConfigs();

    // throws OAuthClientNotFoundException if clientId is not found
    void revokeClient(String clientId) throws OAuthClientNotFoundException;

}
