/*
 * Supplies the site's private key along with its site and customer ids.
 */
package com.torneno.oauth.inbound.authserver;

import java.security.PrivateKey;

public interface OAuthSiteEnvironmentService {
    PrivateKey getPrivateKey();
    int getSiteId();
    int getCustomerId();
}
