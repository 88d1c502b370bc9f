/*
 * Checks a client id and secret against the stored active OAuth configuration and returns that
 * configuration when both the secret and its linked service account pass. The stored salt is
 * appended to the client id and passed, with the alleged secret, to the secret service's verify; a
 * mismatch raises BAD_SECRET. The service account must be present and have VALID status, otherwise
 * OAuthInvalidServiceAccountException is thrown. Any Nimbus InvalidClientException raised inside
 * the check is rewrapped as OAuthInvalidClientException.
 */
package com.torneno.oauth.inbound.credentials.verification;

import com.torneno.access.ServiceAccountMembershipCheck;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidServiceAccountException;
import com.torneno.oauth.inbound.crypto.OAuthClientSecretService;
import com.torneno.oauth.inbound.exceptions.OAuthException;
import com.torneno.oauth.inbound.exceptions.shared.OAuthInvalidClientException;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoService;
import com.torneno.oauth.inbound.persistence.OAuthConfigEntity;
import com.torneno.security.auth.ServiceAccountStatus;
import com.nimbusds.oauth2.sdk.auth.verifier.InvalidClientException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OAuthClientCredentialsVerifierImpl implements OAuthClientCredentialsVerifier {
    private final OAuthConfigDaoService oAuthConfigDaoService;
    private final OAuthClientSecretService oAuthClientSecretService;
    private final ServiceAccountMembershipCheck serviceAccountMembershipCheck;
    private static final Logger LOG = LoggerFactory.getLogger(OAuthClientCredentialsVerifierImpl.class);

    public OAuthClientCredentialsVerifierImpl(OAuthConfigDaoService oAuthConfigDaoService,
                                              OAuthClientSecretService oAuthClientSecretService,
                                              ServiceAccountMembershipCheck serviceAccountMembershipCheck) {
        this.oAuthConfigDaoService = oAuthConfigDaoService;
        this.oAuthClientSecretService = oAuthClientSecretService;
        this.serviceAccountMembershipCheck = serviceAccountMembershipCheck;
    }

    @Override
    public OAuthConfigEntity verify(String allegedClientId, String allegedClientSecret) throws OAuthException {
        try {
            OAuthConfigEntity oAuthConfigEntity = oAuthConfigDaoService.getActiveConfigByClientId(allegedClientId);
            String salt = oAuthConfigEntity.getSalt();

            // Client id first, then salt: for client id "abc" and salt "xyz" the secret is checked
            // against "abcxyz".
            if (!oAuthClientSecretService.verify(allegedClientId+salt, allegedClientSecret)) {
                throw InvalidClientException.BAD_SECRET;
            }
            Long serviceAccountId = oAuthConfigEntity.getServiceAccountId();
            // The null check short-circuits, so a configuration without a linked account is
            // rejected without a status lookup; any status other than VALID is rejected as well.
            if(serviceAccountId == null || serviceAccountMembershipCheck.getServiceAccountStatus(serviceAccountId) != ServiceAccountStatus.VALID) {
                LOG.debug("Service Account {} associated with client id {} is no longer in the Service Account group or has been deactivated", serviceAccountId, allegedClientId);
                throw new OAuthInvalidServiceAccountException();
            }
            return oAuthConfigEntity;
        } catch(InvalidClientException invalidClientException) {
            throw new OAuthInvalidClientException(invalidClientException);
        }
    }
}
