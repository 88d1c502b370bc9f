/*
 * Contract for recording one inbound OAuth event as a product metric.
 */
package com.torneno.oauth.inbound.monitor;

public interface OAuthInboundProductMetricsLogger {
  void logEvent(OAuthInboundEvent oauthInboundEvent);
}
