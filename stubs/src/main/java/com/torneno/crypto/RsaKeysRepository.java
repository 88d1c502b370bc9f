// Stand-in for the platform's RsaKeysRepository: a store of one RSA key pair.
package com.torneno.crypto;

import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;

public interface RsaKeysRepository {
    KeyPair getKeyPair() throws RsaKeysRetrievalException;

    RSAPublicKey getPublicKey() throws RsaKeysRetrievalException;
}
