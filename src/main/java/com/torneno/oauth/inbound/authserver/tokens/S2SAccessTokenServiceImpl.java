/*
 * Issues a system-to-system access token for the caller in the current security context.
 * getS2SAccessToken first checks the opt-in flag from the client config, then asks the
 * granted-authorization service for an authorization and has the token factory mint a token from
 * it under a fresh random family id. Any failed step ends in an OAuthException.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.oauth.inbound.authserver.GrantedAuthorization;
import com.torneno.oauth.inbound.authserver.S2SGrantedAuthorizationService;
import com.torneno.oauth.inbound.authserver.clients.pm.ProcessMiningFrontEndClientConfig;
import com.torneno.oauth.inbound.exceptions.OAuthException;

import java.util.Optional;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class S2SAccessTokenServiceImpl implements S2SAccessTokenService {

    private static final Logger LOG = LoggerFactory.getLogger(S2SAccessTokenServiceImpl.class);

    private final S2SGrantedAuthorizationService s2SGrantedAuthorizationService;
    private final TokenFactory accessTokenFactory;
    private final ProcessMiningFrontEndClientConfig clientConfig;


    public S2SAccessTokenServiceImpl(S2SGrantedAuthorizationService s2SGrantedAuthorizationService,
                                     TokenFactory accessTokenFactory,
                                     ProcessMiningFrontEndClientConfig clientConfig) {
        this.s2SGrantedAuthorizationService = s2SGrantedAuthorizationService;
        this.accessTokenFactory = accessTokenFactory;
        this.clientConfig = clientConfig;
    }

    @Override
    public String getS2SAccessToken() throws OAuthException {
        if (!isEnabled()) {
            throw new OAuthException("Feature is not enabled or customer has not opted in.");
        }
        GrantedAuthorization grantedAuthorization = s2SGrantedAuthorizationService.requestSystemToSystemGrantedAuthorization();
        // A new UUID per call, so no two S2S tokens share a family id.
        String tokenFamilyId = UUID.randomUUID().toString();
        Optional<Token> accessToken = accessTokenFactory.generateToken(tokenFamilyId, grantedAuthorization);
        // An empty Optional from the factory is the only failure signal it gives; here it becomes
        // an OAuthException.
        if (accessToken.isPresent()) {
            return accessToken.get().getStringValue();
        } else {
            LOG.error("Unable to get a system to system PM access token for user.");
            throw new OAuthException("Unable to get S2S access token");
        }
    }

    /**
     * Opt-in is the only condition checked; when it is false, the reason is logged here before the
     * caller throws.
     */
    private boolean isEnabled() {
        if (!clientConfig.isCustomerOptedIntoUnifiedMining()) {
            LOG.error("Customer has not opted in to use unified mining.");
            return false;
        }
        return true;
    }

}
