/*
 * Records whether handling an OAuth token succeeded or failed, and says which tokens a monitor
 * covers.
 */
package com.torneno.oauth.inbound.resourceserver;

import com.torneno.oauth.inbound.resourceserver.security.OAuthToken;

public interface OAuthTokenMonitor {
    void logSuccess(OAuthToken token);
    void logFailure(OAuthToken token);
    boolean supports(OAuthToken token);
}
