// Part of the host that stands in for the platform: the site's RSA pair, made at construction, and the site id setting.
package com.torneno.host;

import com.torneno.connectedenvironments.KeyUtils;
import com.torneno.object.remote.auth.SecretProvider;

import java.security.GeneralSecurityException;
import java.security.KeyPair;

public class HostSecretProvider implements SecretProvider {
    private final KeyPair keyPair;

    public HostSecretProvider() {
        try {
            keyPair = KeyUtils.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public KeyPair getKeyPair() {
        return keyPair;
    }

    @Override
    public int getSiteId() {
        return Integer.parseInt(HostSettings.get("site.id", "").trim());
    }
}
