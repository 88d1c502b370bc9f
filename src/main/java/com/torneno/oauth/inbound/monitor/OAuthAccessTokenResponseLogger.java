/*
 * Records OAuth access token response times, in milliseconds, into a single Prometheus histogram
 * that is built and registered when the class loads. Each static method observes one value under a
 * fixed status label: ok, server-error or bad-request.
 */
package com.torneno.oauth.inbound.monitor;

import io.prometheus.client.Histogram;

public final class OAuthAccessTokenResponseLogger {
  /**
   * Bucket upper bounds are in milliseconds. A 150 ms response counts in the 200 bucket, and
   * anything above 200 falls only into the +Inf bucket that the client adds itself.
   */
  private static final double[] OAUTH_ACCESS_TOKEN_RESPONSE_TIME_BUCKETS_MS = new double[]{25, 50, 100,
      200};
  private static final String APPIAN_NAMESPACE = "appian";
  private static final String INBOUND_AUTH_SUBSYSTEM = "inbound_auth";
  /**
   * register() with no argument registers the histogram on the default collector registry.
   */
  private static final Histogram oAuthAccessTokenResponseTimes = Histogram.build()
      .namespace(APPIAN_NAMESPACE)
      .subsystem(INBOUND_AUTH_SUBSYSTEM)
      .name("oauth_access_token_response_time_millis")
      .labelNames("status")
      .buckets(OAUTH_ACCESS_TOKEN_RESPONSE_TIME_BUCKETS_MS)
      .help("Time taken to successfully create and return an OAuth 2.0 client credentials access token.")
      .register();

  private OAuthAccessTokenResponseLogger() {}

  public static void logResponseTime(final long responseTimeInMillis) {
    oAuthAccessTokenResponseTimes.labels("ok").observe(responseTimeInMillis);
  }

  public static void logResponseServerError(final long responseTimeInMillis) {
    oAuthAccessTokenResponseTimes.labels("server-error").observe(responseTimeInMillis);
  }

  public static void logResponseBadRequest(final long responseTimeInMillis) {
    oAuthAccessTokenResponseTimes.labels("bad-request").observe(responseTimeInMillis);
  }
}
