/*
 * Reports success and failure for tokens issued by this suite itself, which it recognises by an
 * issuer equal to the configured base URI. On success it reads the client id from the token data,
 * writes an audit entry against that client's active config, stamps the config's last-used time
 * and counts a product metric. Each of these three steps runs in its own try block, so one failing
 * neither stops the others nor reaches the caller. Failure only counts a product metric.
 */
package com.torneno.oauth.inbound.resourceserver;

import com.torneno.oauth.inbound.SuiteConfigurationAdapter;
import com.torneno.oauth.inbound.monitor.OAuthClientAuditEvent;
import com.torneno.oauth.inbound.monitor.OAuthClientAuditLogger;
import com.torneno.oauth.inbound.monitor.OAuthInboundEvent;
import com.torneno.oauth.inbound.monitor.OAuthInboundProductMetricsLogger;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoService;
import com.torneno.oauth.inbound.persistence.OAuthConfigEntity;
import com.torneno.oauth.inbound.resourceserver.security.OAuthToken;
import com.torneno.oauth.inbound.token.InternalAuthzOAuthTokenData;
import com.torneno.oauth.inbound.token.OAuthTokenData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InternalAuthzOAuthTokenMonitor implements OAuthTokenMonitor {

  private static final Logger LOG = LoggerFactory.getLogger(InternalAuthzOAuthTokenMonitor.class);

  private final SuiteConfigurationAdapter suiteConfiguration;
  private final OAuthClientAuditLogger oAuthClientAuditLogger;
  private final OAuthConfigDaoService oAuthConfigDaoService;
  private final OAuthInboundProductMetricsLogger oAuthInboundProductMetricsLogger;

  public InternalAuthzOAuthTokenMonitor(
      final SuiteConfigurationAdapter suiteConfiguration,
      final OAuthClientAuditLogger oAuthClientAuditLogger,
      final OAuthConfigDaoService oAuthConfigDaoService,
      final OAuthInboundProductMetricsLogger oAuthInboundProductMetricsLogger) {
    this.suiteConfiguration = suiteConfiguration;
    this.oAuthClientAuditLogger = oAuthClientAuditLogger;
    this.oAuthConfigDaoService = oAuthConfigDaoService;
    this.oAuthInboundProductMetricsLogger = oAuthInboundProductMetricsLogger;
  }

  @Override
  public void logSuccess(final OAuthToken oAuthToken) {
    String clientId;
    // If the token data is not the internal type, or reading it throws, only an error is logged
    // and the method returns, because every later step needs the client id.
    try {
      final OAuthTokenData oAuthTokenData = oAuthToken.getOAuthTokenData();
      if (oAuthTokenData instanceof InternalAuthzOAuthTokenData) {
        clientId = ((InternalAuthzOAuthTokenData) oAuthTokenData).getClientId();
      } else {
        LOG.error("{} {}", "Unexpected implementation of OAuthTokenData, Given:", oAuthTokenData.getClass().getName());
        return;
      }
    } catch (final Exception e) {
      LOG.error("Unable to determine client id for logging audit success and last time client was used.", e);
      return;
    }

    try {
      // If looking up the active config throws, no audit entry is written, but the last-used
      // update and the metric still run.
      final OAuthConfigEntity oAuthConfigEntity = oAuthConfigDaoService.getActiveConfigByClientId(clientId);
      oAuthClientAuditLogger.log(OAuthClientAuditEvent.ACCESS_TOKEN_USED, oAuthConfigEntity, oAuthToken);
    } catch (final Exception e) {
      LOG.error("Could not make an access token used audit log entry for client id {}", clientId, e);
    }

    try {
      oAuthConfigDaoService.updateConfigLastUsed(clientId);
    } catch (final Exception e) {
      LOG.error("Could not update last time client id was used for id {} despite prior successful authentication.", clientId, e);
    }

    try {
      oAuthInboundProductMetricsLogger.logEvent(OAuthInboundEvent.RESOURCE_SERVER_SUCCESS);
    } catch (final Exception e) {
      LOG.error("Could not make product metrics success log entry for client id {}", clientId, e);
    }
  }

  @Override
  public void logFailure(final OAuthToken oAuthToken) {
    // Unlike logSuccess, this method does not catch anything, so an exception from the metrics
    // logger reaches the caller.
    oAuthInboundProductMetricsLogger.logEvent(OAuthInboundEvent.RESOURCE_SERVER_FAILURE);
  }

  @Override
  public boolean supports(final OAuthToken oAuthToken) {
    final String baseUri = suiteConfiguration.getBaseUri();

    // Because equals is called on the base URI, a null issuer gives false instead of throwing.
    return baseUri.equals(oAuthToken.getOAuthTokenData().getIssuer());
  }

}
