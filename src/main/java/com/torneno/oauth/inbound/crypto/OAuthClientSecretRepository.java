package com.torneno.oauth.inbound.crypto;

import com.torneno.crypto.RsaKeysRepository;

/**
 * Repository to be used for persisting and retrieving the RSA private key associated with OAuth client secret encryption
 */
public interface OAuthClientSecretRepository extends RsaKeysRepository {

}
