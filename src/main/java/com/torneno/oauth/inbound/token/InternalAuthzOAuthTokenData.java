/*
 * Token data for JWTs issued by the internal authorization server, built on the signedJWT and
 * jwtClaimsSet provided by the superclass. verify takes the client id from the first audience,
 * requires an active config for that client, and validates the token against the suite's RSA
 * public key. It reports every failure as false rather than throwing. resolveUsername reads the
 * numeric service account id from the subject, maps it to a username, and accepts only accounts
 * whose membership status is VALID. Failures there are thrown as exceptions.
 */
package com.torneno.oauth.inbound.token;

import com.torneno.access.ServiceAccountMembershipCheck;
import com.torneno.exceptions.InboundAuthenticationException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidServiceAccountException;
import com.torneno.oauth.inbound.crypto.OAuthTokenRepository;
import com.torneno.oauth.inbound.exceptions.OAuthRuntimeException;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoService;
import com.torneno.oauth.inbound.resourceserver.exceptions.AccessTokenAuthenticationException;
import com.torneno.security.auth.InboundAuthUserService;
import com.torneno.security.auth.ServiceAccountStatus;
import com.google.common.base.Strings;
import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.KeyUse;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.id.Issuer;
import com.nimbusds.oauth2.sdk.jarm.JARMValidator;

import java.security.interfaces.RSAPublicKey;
import java.util.Collections;
import java.util.List;

import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InternalAuthzOAuthTokenData extends SignedJWTOAuthTokenData {
    private static final Logger LOG = LoggerFactory.getLogger(InternalAuthzOAuthTokenData.class);

    private final OAuthTokenRepository oAuthTokenRepository;
    private final InboundAuthUserService userService;
    private final OAuthConfigDaoService oAuthConfigDaoService;
    private final ServiceAccountMembershipCheck serviceAccountMembershipCheck;

    public InternalAuthzOAuthTokenData(String accessToken,
                                       OAuthTokenRepository oAuthTokenRepository,
                                       InboundAuthUserService userService,
                                       OAuthConfigDaoService oAuthConfigDaoService,
                                       ServiceAccountMembershipCheck serviceAccountMembershipCheck
    ) {
        super(accessToken);
        this.oAuthTokenRepository = oAuthTokenRepository;
        this.userService = userService;
        this.oAuthConfigDaoService = oAuthConfigDaoService;
        this.serviceAccountMembershipCheck = serviceAccountMembershipCheck;
    }

    @Override
    @Transactional
    public boolean verify() {
        String clientId;
        try {
            // A missing or empty audience makes getClientId throw. That is logged and reported as
            // a failed verification.
            clientId = getClientId();
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            return false;
        }
        try {
            // The returned config is not used. Only an exception from this lookup, which the catch
            // below turns into false, affects the outcome.
            oAuthConfigDaoService.getActiveConfigByClientId(clientId);

            RSAPublicKey publicKey = oAuthTokenRepository.getPublicKey();
            // The JWK set holds the suite's single public key, marked for signature use, so only
            // signatures from the matching private key pass.
            List<JWK> jwkList = Collections.singletonList(new RSAKey.Builder(publicKey)
                    .keyUse(KeyUse.SIGNATURE)
                    .build());
            // The expected issuer and client id are read from the token itself. The algorithm is
            // taken from its header as well. This step therefore chiefly checks the signature and
            // expiry against the suite key.
            JARMValidator jarmValidator = new JARMValidator(new Issuer(getIssuer()), new ClientID(clientId),
                    signedJWT.getHeader().getAlgorithm(), new JWKSet(jwkList));
            jarmValidator.validate(signedJWT);
            return true;
        } catch (Exception e) {
            LOG.error("Failed to verify the access token for client id: {}", clientId, e);
            return false;
        }
    }

    @Override
    public String resolveUsername() {
        // The subject carries the service account id as a decimal string, written by
        // AccessTokenProviderImpl.
        String userId = jwtClaimsSet.getSubject();

        if (Strings.isNullOrEmpty(userId)) {
            throw new OAuthRuntimeException("Service account is not set in the JWT access token.");
        }

        String svcAccUsername;
        try {
            // Resolve username
            svcAccUsername = userService.getUsernameFromId(Long.parseLong(userId));
        } catch (InboundAuthenticationException e) {
            LOG.debug("Unable to retrieve username from user id {}.", userId, e);
            throw new AccessTokenAuthenticationException(e);
        }

        // Ensure the resolved service account is valid
        ServiceAccountStatus status = serviceAccountMembershipCheck.getServiceAccountStatus(svcAccUsername);
        // Any status other than VALID is rejected. The status appears in the log but not in the
        // thrown exception.
        if (status != ServiceAccountStatus.VALID) {
            LOG.error("Invalid service account  {} found in access token. Status: {}", svcAccUsername, status);
            throw new AccessTokenAuthenticationException(new OAuthInvalidServiceAccountException());
        }
        return svcAccUsername;
    }

    @Override
    public String getClientId() {
        List<String> audiences = jwtClaimsSet.getAudience();
        // Only the first audience counts. For an audience list of abc and def, the client id is
        // abc.
        if (audiences.isEmpty() || Strings.isNullOrEmpty(audiences.get(0))) {
            throw new OAuthRuntimeException("Client id is not set in the JWT access token.");
        }
        return audiences.get(0);
    }
}
