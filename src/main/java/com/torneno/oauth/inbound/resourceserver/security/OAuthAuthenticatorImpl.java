/*
 * Authenticates an OAuth access token and returns the service account username it names. It asks
 * the token data for the username first and only then checks whether the token verifies, so a
 * failed username lookup ends the call before verification runs. A monitor obtained per token from
 * the factory records either a success or a failure. Every error that leaves the method is an
 * AccessTokenAuthenticationException.
 */
package com.torneno.oauth.inbound.resourceserver.security;

import com.torneno.oauth.inbound.resourceserver.OAuthTokenMonitor;
import com.torneno.oauth.inbound.resourceserver.OAuthTokenMonitorFactory;
import com.torneno.oauth.inbound.resourceserver.exceptions.AccessTokenAuthenticationException;
import com.torneno.oauth.inbound.token.OAuthTokenData;

public class OAuthAuthenticatorImpl implements OAuthAuthenticator {

    private final OAuthTokenMonitorFactory oAuthTokenMonitorFactory;

    public OAuthAuthenticatorImpl(OAuthTokenMonitorFactory oAuthTokenMonitorFactory) {
        this.oAuthTokenMonitorFactory = oAuthTokenMonitorFactory;
    }

    @Override
    public String authenticate(OAuthToken oAuthToken) throws AccessTokenAuthenticationException {
        // The monitor is obtained outside the try block so that both catch blocks can log to it.
        // An exception thrown by the factory itself escapes unwrapped and is not logged.
        OAuthTokenMonitor monitor = oAuthTokenMonitorFactory.getOAuthTokenMonitor(oAuthToken);
        try {
            OAuthTokenData tokenData = oAuthToken.getOAuthTokenData();

            // Resolve the service account username
            String svcAccUsername = tokenData.resolveUsername();

            // Verify token is valid
            if (!tokenData.verify()) {
                // A token that parses but fails its signature or claim checks takes this path and
                // is logged as a failure by the first catch.
                throw new AccessTokenAuthenticationException("Token verification failed.");
            }

            // Log the success
            monitor.logSuccess(oAuthToken);

            // Return the resolved service account username
            return svcAccUsername;

        } catch (AccessTokenAuthenticationException e) {
            monitor.logFailure(oAuthToken);
            // The exception is rethrown as-is so that it is not wrapped a second time by the
            // generic handler below.
            throw e;
        } catch (Exception e) {
            monitor.logFailure(oAuthToken);
            // Any other exception, including runtime errors from username resolution, is wrapped
            // so that callers only need to handle one exception type.
            throw new AccessTokenAuthenticationException(e);
        }
    }
}
