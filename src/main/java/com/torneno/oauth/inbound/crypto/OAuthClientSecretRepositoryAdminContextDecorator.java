/*
 * Forwards both key reads to the wrapped repository through
 * SpringSecurityContextHelper.runAsAdminWithException and returns its results unchanged; the
 * wrapped instance is the only state held, so each call stands alone and no call order is needed.
 */
package com.torneno.oauth.inbound.crypto;

import com.torneno.crypto.RsaKeysRetrievalException;
import com.torneno.security.auth.SpringSecurityContextHelper;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;

/**
 * Runs every call on the wrapped repository in the admin security context, whatever context the
 * caller runs in.
 */
public class OAuthClientSecretRepositoryAdminContextDecorator implements OAuthClientSecretRepository {

  private final OAuthClientSecretRepository clientSecretRepository;

  public OAuthClientSecretRepositoryAdminContextDecorator(OAuthClientSecretRepository clientSecretRepository) {
    this.clientSecretRepository = clientSecretRepository;
  }

  @Override
  public KeyPair getKeyPair() throws RsaKeysRetrievalException {
    try {
      return SpringSecurityContextHelper.runAsAdminWithException(clientSecretRepository::getKeyPair);
    } catch (Exception e) {
      // Every failure is wrapped once more, so an RsaKeysRetrievalException thrown by the wrapped
      // repository reaches callers as the cause of a new one rather than directly.
      throw new RsaKeysRetrievalException(e);
    }
  }

  @Override
  public RSAPublicKey getPublicKey() throws RsaKeysRetrievalException {
    try {
      return SpringSecurityContextHelper.runAsAdminWithException(clientSecretRepository::getPublicKey);
    } catch (Exception e) {
      throw new RsaKeysRetrievalException(e);
    }
  }
}
