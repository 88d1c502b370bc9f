/*
 * A claims resolver for access tokens issued by this suite's own authorization server.
 * OAuthTokenClaimsResolverFactoryImpl selects it when canResolve matches a token's issuer against
 * the suite base URI. resolve then wraps the raw token in an InternalAuthzOAuthTokenData, handing
 * over the repository and services that object needs to verify the token and resolve its service
 * account.
 */
package com.torneno.oauth.inbound.token;

import com.torneno.access.ServiceAccountMembershipCheck;
import com.torneno.oauth.inbound.SuiteConfigurationAdapter;
import com.torneno.oauth.inbound.crypto.OAuthTokenRepository;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoService;
import com.torneno.security.auth.InboundAuthUserService;

public class InternalAuthzOAuthTokenClaimsResolver implements OAuthTokenClaimsResolver {
    private final InboundAuthUserService userService;
    private final SuiteConfigurationAdapter suiteConfiguration;
    private final OAuthTokenRepository oAuthTokenRepository;
    private final OAuthConfigDaoService oAuthConfigDaoService;
    private final ServiceAccountMembershipCheck serviceAccountMembershipCheck;

    public InternalAuthzOAuthTokenClaimsResolver(
            InboundAuthUserService userService,
            SuiteConfigurationAdapter suiteConfiguration,
            OAuthTokenRepository oAuthTokenRepository,
            OAuthConfigDaoService oAuthConfigDaoService,
            ServiceAccountMembershipCheck serviceAccountMembershipCheck
    ) {
        this.userService = userService;
        this.suiteConfiguration = suiteConfiguration;
        this.oAuthTokenRepository = oAuthTokenRepository;
        this.oAuthConfigDaoService = oAuthConfigDaoService;
        this.serviceAccountMembershipCheck = serviceAccountMembershipCheck;
    }

    @Override
    public OAuthTokenData resolve(String accessToken) {
        // A new data object is built on each call. Nothing about a token is cached between calls.
        return new InternalAuthzOAuthTokenData(accessToken, oAuthTokenRepository, userService, oAuthConfigDaoService, serviceAccountMembershipCheck);
    }

    @Override
    public boolean canResolve(String issuer) { return suiteConfiguration.getBaseUri().equals(issuer); }

    @Override
    public OAuthType getOAuthType() {
        // Identifies tokens handled here as internal OAuth tokens.
        return OAuthType.INTERNAL_OAUTH;
    }
}
