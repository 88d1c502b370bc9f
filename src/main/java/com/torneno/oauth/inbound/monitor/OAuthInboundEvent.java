/*
 * Names the inbound OAuth outcomes reported as product metrics, one success and one failure per
 * area. Each is paired with a metric key built at class load from a prefix and a suffix in
 * OAuthInboundProductMetricsConstants.
 */
package com.torneno.oauth.inbound.monitor;

import static com.torneno.oauth.inbound.monitor.OAuthInboundProductMetricsConstants.AUTH_SERVER_PREFIX;
import static com.torneno.oauth.inbound.monitor.OAuthInboundProductMetricsConstants.FAILURE_EVENT_MESSAGE;
import static com.torneno.oauth.inbound.monitor.OAuthInboundProductMetricsConstants.RESOURCE_SERVER_PREFIX;
import static com.torneno.oauth.inbound.monitor.OAuthInboundProductMetricsConstants.SUCCESS_EVENT_MESSAGE;
import static com.torneno.oauth.inbound.monitor.OAuthInboundProductMetricsConstants.THIRD_PARTY_TOKEN_VERIFY_PREFIX;
import static com.torneno.oauth.inbound.monitor.OAuthInboundProductMetricsConstants.WEBAPI_OAUTH_PREFIX;

public enum OAuthInboundEvent {

  /**
   * Keys are prefix plus suffix. For example, AUTH_SERVER_PREFIX plus SUCCESS_EVENT_MESSAGE gives
   * oauth.authorizationServer.clientCredentials.success.
   */
  AUTH_SERVER_SUCCESS(AUTH_SERVER_PREFIX + SUCCESS_EVENT_MESSAGE),
  AUTH_SERVER_FAILURE(AUTH_SERVER_PREFIX + FAILURE_EVENT_MESSAGE),
  /**
   * These keys are the shortest, webApi.authentication.success and webApi.authentication.failure.
   * The resource server and third-party keys extend the same webApi.authentication prefix with a
   * longer path.
   */
  WEBAPI_OAUTH_SUCCESS(WEBAPI_OAUTH_PREFIX + SUCCESS_EVENT_MESSAGE),
  WEBAPI_OAUTH_FAILURE(WEBAPI_OAUTH_PREFIX + FAILURE_EVENT_MESSAGE),
  RESOURCE_SERVER_SUCCESS(RESOURCE_SERVER_PREFIX + SUCCESS_EVENT_MESSAGE),
  RESOURCE_SERVER_FAILURE(RESOURCE_SERVER_PREFIX + FAILURE_EVENT_MESSAGE),
  THIRD_PARTY_TOKEN_SUCCESS(THIRD_PARTY_TOKEN_VERIFY_PREFIX + SUCCESS_EVENT_MESSAGE),
  THIRD_PARTY_TOKEN_FAILURE(THIRD_PARTY_TOKEN_VERIFY_PREFIX + FAILURE_EVENT_MESSAGE);

  private final String productMetricKey;

  OAuthInboundEvent(final String productMetricKey) {
    this.productMetricKey = productMetricKey;
  }

  /**
   * Returns the fixed key, which is set once in the constructor and never changes.
   */
  public String getProductMetricKey() {
    return productMetricKey;
  }
}
