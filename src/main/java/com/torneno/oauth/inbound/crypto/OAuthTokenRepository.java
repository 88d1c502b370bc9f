package com.torneno.oauth.inbound.crypto;

import com.torneno.crypto.RsaKeysRepository;

/**
 * Repository to be used for persisting and retrieving encrypt and decrypt OAuth authorization code
 * and access and refresh tokens
 */
public interface OAuthTokenRepository extends RsaKeysRepository {

}
