/*
 * Gathers OAuth client statistics from the metrics logger and writes them as a list to a dedicated
 * log4j logger, supplying the scheduler base class with the task, an enabled check and the period
 * in milliseconds.
 */
package com.torneno.oauth.inbound.monitor;

import com.torneno.common.monitoring.AbstractLogScheduler;
import com.torneno.common.monitoring.MonitoringConfiguration;

import org.apache.log4j.Logger;

public class OAuthClientDataMetricsLogScheduler extends AbstractLogScheduler {
  protected static final Logger OAUTH_CLIENTS_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.oauth-clients");

  private MonitoringConfiguration config;
  private OAuthClientDataMetricsLogger oAuthClientDataMetricsLogger;

  public OAuthClientDataMetricsLogScheduler(
      MonitoringConfiguration config,
      OAuthClientDataMetricsLogger oAuthClientDataMetricsLogger
  ) {
    this.config = config;
    this.oAuthClientDataMetricsLogger = oAuthClientDataMetricsLogger;
  }

  @Override
  protected Runnable getLoggingRunnable() {
    return () -> {
      // A failure while gathering the stats is caught and written at error level to the same
      // logger, so that exception does not escape the task.
      try {
        OAuthClientStats oAuthClientStats = oAuthClientDataMetricsLogger.getOAuthClientStats();
        OAUTH_CLIENTS_METRICS_LOG.info(OAuthClientDataMetrics.getStatsAsList(oAuthClientStats));
      } catch (Exception e) {
        OAUTH_CLIENTS_METRICS_LOG.error("Unable to successfully retrieve data metrics for OAuth Clients", e);
      }
    };
  }

  @Override
  protected boolean isLoggingEnabled() {
    // The task counts as enabled only while info level is on for this logger, the level at which
    // the stats are written.
    return OAUTH_CLIENTS_METRICS_LOG.isInfoEnabled();
  }

  @Override
  protected long getLogPeriodMs() {
    return config.getOAuthClientsMetricsPeriodMs();
  }

}
