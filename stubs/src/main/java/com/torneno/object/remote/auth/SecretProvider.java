// Stand-in for the platform's SecretProvider: the site's signing key pair and site id.
package com.torneno.object.remote.auth;

import java.security.KeyPair;

public interface SecretProvider {
    KeyPair getKeyPair();

    int getSiteId();
}
