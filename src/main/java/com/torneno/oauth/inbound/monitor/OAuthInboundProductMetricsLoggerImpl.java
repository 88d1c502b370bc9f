/*
 * Forwards each inbound OAuth event to the shared aggregated product metrics collector by
 * recording that event's product metric key.
 */
package com.torneno.oauth.inbound.monitor;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;

public class OAuthInboundProductMetricsLoggerImpl implements OAuthInboundProductMetricsLogger {

  @Override
  public void logEvent(final OAuthInboundEvent oAuthInboundEvent) {
    ProductMetricsAggregatedDataCollector.recordData(oAuthInboundEvent.getProductMetricKey());
  }
}
