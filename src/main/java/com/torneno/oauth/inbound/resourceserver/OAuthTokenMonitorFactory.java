/*
 * Picks the OAuthTokenMonitor to use for a given token.
 */
package com.torneno.oauth.inbound.resourceserver;

import com.torneno.oauth.inbound.resourceserver.security.OAuthToken;

public interface OAuthTokenMonitorFactory {
    OAuthTokenMonitor getOAuthTokenMonitor(OAuthToken token);
}
