/*
 * Issues RS256-signed JWT access tokens for a client. It looks up the client's active OAuth config
 * to find the service account id and uses that id as the subject. The audience is the client id,
 * the issuer is the suite base URI, and the token expires 900 seconds after the supplied current
 * time. Any failure is logged with the client id and rethrown as AccessTokenGenerationException.
 */
package com.torneno.oauth.inbound.token;

import com.torneno.oauth.inbound.SuiteConfigurationAdapter;
import com.torneno.oauth.inbound.authserver.exceptions.AccessTokenGenerationException;
import com.torneno.oauth.inbound.crypto.OAuthTokenRepository;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoService;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.util.Date;
import java.util.function.Supplier;

import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessTokenProviderImpl implements AccessTokenProvider {
    private static final Logger LOG = LoggerFactory.getLogger(AccessTokenProviderImpl.class);

    /**
     * 900 seconds is fifteen minutes.
     */
    public static final int TOKEN_DURATION_IN_SECONDS = 900;

    private final OAuthTokenRepository tokenRepositoryAdminContextDecorator;
    private final SuiteConfigurationAdapter suiteConfiguration;
    private final OAuthConfigDaoService oAuthConfigDaoService;
    /**
     * The clock source for this class. Expiry is computed from whatever Date it returns.
     */
    private final Supplier<Date> newDateSupplier;

    public AccessTokenProviderImpl(OAuthTokenRepository tokenRepositoryAdminContextDecorator,
                                   SuiteConfigurationAdapter suiteConfiguration,
                                   OAuthConfigDaoService oAuthConfigDaoService,
                                   Supplier<Date> newDateSupplier) {
        this.tokenRepositoryAdminContextDecorator = tokenRepositoryAdminContextDecorator;
        this.suiteConfiguration = suiteConfiguration;
        this.oAuthConfigDaoService = oAuthConfigDaoService;
        this.newDateSupplier = newDateSupplier;
    }

    @Override
    public String generateAccessToken(String clientId) throws AccessTokenGenerationException {
        try {
            Long serviceAccountId = oAuthConfigDaoService.getActiveConfigByClientId(clientId).getServiceAccountId();
            // A null service account id yields a token without a subject value.
            // InternalAuthzOAuthTokenData.resolveUsername rejects such a token when it is later
            // used.
            String serviceAccountIdString = null == serviceAccountId ? null : serviceAccountId.toString();

            JWSSigner signer = new RSASSASigner(tokenRepositoryAdminContextDecorator.getKeyPair().getPrivate());
            // For a supplied time of 12:00:00, DateUtils.addSeconds gives an expiration time of
            // 12:15:00.
            JWTClaimsSet claimsSet = new JWTClaimsSet.Builder()
                    .audience(clientId)
                    .expirationTime(DateUtils.addSeconds(newDateSupplier.get(), TOKEN_DURATION_IN_SECONDS))
                    .issuer(suiteConfiguration.getBaseUri())
                    .subject(serviceAccountIdString)
                    .build();
            SignedJWT signedJWT = new SignedJWT(
                    new JWSHeader.Builder(JWSAlgorithm.RS256).type(JOSEObjectType.JWT).build(),
                    claimsSet);
            // Signing must happen before serialize, which throws for a JWT that is not yet signed.
            signedJWT.sign(signer);

            return signedJWT.serialize();
        } catch (Exception e) {
            // The cause is not logged here. It travels inside the thrown exception instead.
            LOG.error("Failed to create access token for client id: {}", clientId);
            throw new AccessTokenGenerationException(e);
        }
    }
}
