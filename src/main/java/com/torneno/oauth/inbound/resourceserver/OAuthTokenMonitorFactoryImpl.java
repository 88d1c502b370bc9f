/*
 * Chooses the token monitor for a token by asking each configured monitor, in list order, whether
 * it supports the token, and returns the first one that does. If none does, it throws a runtime
 * exception whose message includes the token's issuer.
 */
package com.torneno.oauth.inbound.resourceserver;

import com.torneno.oauth.inbound.exceptions.OAuthRuntimeException;
import com.torneno.oauth.inbound.resourceserver.security.OAuthToken;

import java.util.List;

public class OAuthTokenMonitorFactoryImpl implements OAuthTokenMonitorFactory {

  private final List<OAuthTokenMonitor> oAuthTokenMonitors;

  public OAuthTokenMonitorFactoryImpl(
      final List<OAuthTokenMonitor> oAuthTokenMonitors) {
    this.oAuthTokenMonitors = oAuthTokenMonitors;
  }

  @Override
  public OAuthTokenMonitor getOAuthTokenMonitor(final OAuthToken oAuthToken) {
    // With an empty list, the loop never runs and every call ends in the exception.
    for (final OAuthTokenMonitor oAuthTokenMonitor : oAuthTokenMonitors) {
      if (oAuthTokenMonitor.supports(oAuthToken)) {
        return oAuthTokenMonitor;
      }
    }
    throw new OAuthRuntimeException(
        "Can't find a resolver for issuer" + oAuthToken.getOAuthTokenData().getIssuer());
  }
}
