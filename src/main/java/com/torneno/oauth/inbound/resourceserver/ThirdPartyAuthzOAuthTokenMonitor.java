/*
 * Reports success and failure for tokens whose data is of the third-party type. On success it
 * reads the issuer and client id from the token data, writes an audit entry against the active
 * config for that issuer and client pair, updates that config's last-used time and counts a
 * product metric. Each of these steps has its own try block, so errors are only logged and never
 * reach the caller. Failure only counts a product metric.
 */
package com.torneno.oauth.inbound.resourceserver;

import com.torneno.oauth.inbound.monitor.OAuthInboundEvent;
import com.torneno.oauth.inbound.monitor.OAuthInboundProductMetricsLogger;
import com.torneno.oauth.inbound.monitor.ThirdPartyOAuthClientAuditEvent;
import com.torneno.oauth.inbound.monitor.ThirdPartyOAuthClientAuditLogger;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDaoService;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigEntity;
import com.torneno.oauth.inbound.resourceserver.security.OAuthToken;
import com.torneno.oauth.inbound.token.OAuthTokenData;
import com.torneno.oauth.inbound.token.ThirdPartyAuthzOAuthTokenData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThirdPartyAuthzOAuthTokenMonitor implements OAuthTokenMonitor {

  private static final Logger LOG = LoggerFactory.getLogger(ThirdPartyAuthzOAuthTokenMonitor.class);


  private final ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService;
  private final ThirdPartyOAuthClientAuditLogger thirdPartyOAuthClientAuditLogger;
  private final OAuthInboundProductMetricsLogger oAuthInboundProductMetricsLogger;

  public ThirdPartyAuthzOAuthTokenMonitor(
      final ThirdPartyOAuthConfigDaoService thirdPartyOAuthTokenIssuerConfigDaoService,
      final ThirdPartyOAuthClientAuditLogger thirdPartyOAuthClientAuditLogger,
      final OAuthInboundProductMetricsLogger oAuthInboundProductMetricsLogger) {
    this.thirdPartyOAuthConfigDaoService = thirdPartyOAuthTokenIssuerConfigDaoService;
    this.thirdPartyOAuthClientAuditLogger = thirdPartyOAuthClientAuditLogger;
    this.oAuthInboundProductMetricsLogger = oAuthInboundProductMetricsLogger;
  }

  @Override
  public void logSuccess(final OAuthToken oAuthToken) {
    // Both stay null only on paths that return early, so the later steps always get the values the
    // token data returned.
    String issuer = null;
    String clientId = null;
    // A data object of the wrong type, or an exception while reading it, ends the method after an
    // error log, because the config lookup and the update both need the issuer and client id.
    try {
      final OAuthTokenData oAuthTokenData = oAuthToken.getOAuthTokenData();
      if (oAuthTokenData instanceof ThirdPartyAuthzOAuthTokenData) {
        issuer = oAuthTokenData.getIssuer();
        clientId = ((ThirdPartyAuthzOAuthTokenData) oAuthTokenData).getClientId();
      } else {
        LOG.error("{} {}", "Unexpected implementation of OAuthTokenData, Given:", oAuthTokenData.getClass().getName());
        return;
      }
    } catch (final Exception e) {
      LOG.error("Unable to determine issuer for logging audit success and last time client was used.", e);
      return;
    }

    try {
      // Configs are keyed by issuer and client id together, and a failed lookup skips only the
      // audit entry.
      final ThirdPartyOAuthConfigEntity oAuthConfigEntity = thirdPartyOAuthConfigDaoService.getActiveConfig(issuer, clientId);
      thirdPartyOAuthClientAuditLogger.log(ThirdPartyOAuthClientAuditEvent.ACCESS_TOKEN_USED, oAuthConfigEntity, oAuthToken);
    } catch (final Exception e) {
      LOG.error("Could not make an access token used audit log entry for issuer {} and client id {}", issuer, clientId, e);
    }

    try {
      // This update runs even when the audit step above failed.
      thirdPartyOAuthConfigDaoService.updateConfigLastUsed(issuer, clientId);
    } catch (final Exception e) {
      LOG.error("Could not update last time config was used for the issuer {} and client id {} despite prior successful authentication.", issuer, clientId, e);
    }

    try {
      oAuthInboundProductMetricsLogger.logEvent(OAuthInboundEvent.THIRD_PARTY_TOKEN_SUCCESS);
    } catch (final Exception e) {
      LOG.error("Could not make product metrics success log entry for issuer {} and client id {}", issuer, clientId, e);
    }

  }

  @Override
  public void logFailure(final OAuthToken oAuthToken) {
    // No exception is caught here, unlike in logSuccess, so a metrics logger failure reaches the
    // caller.
    oAuthInboundProductMetricsLogger.logEvent(OAuthInboundEvent.THIRD_PARTY_TOKEN_FAILURE);
  }

  @Override
  public boolean supports(final OAuthToken oAuthToken) {
    // Matching is by data type only, not by issuer. A token of this type whose issuer equals the
    // suite base URI would satisfy both monitors, and the factory's list order would decide which
    // one handles it.
    return oAuthToken.getOAuthTokenData() instanceof ThirdPartyAuthzOAuthTokenData;
  }

}
