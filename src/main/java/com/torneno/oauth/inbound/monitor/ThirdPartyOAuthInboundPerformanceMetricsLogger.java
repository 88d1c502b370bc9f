/*
 * Records how long third-party inbound JWKS verification takes, in milliseconds, into a Prometheus
 * histogram labelled by status and JWK source type. The single static method replaces a missing
 * source type before it observes the value.
 */
package com.torneno.oauth.inbound.monitor;

import io.prometheus.client.Histogram;

public final class ThirdPartyOAuthInboundPerformanceMetricsLogger {
  private static final String APPIAN_NAMESPACE = "appian";
  private static final String THIRD_PARTY_INBOUND_AUTH_SUBSYSTEM = "third_party_inbound_auth";
  /**
   * A 700 ms verification counts in the 1000 bucket, and one over 10000 ms counts only in +Inf.
   */
  private static final double[] THIRD_PARTY_JWKS_VALIDATION_TIME_BUCKETS_MS = new double[]{50, 100, 250, 500,
      1000, 3000, 5000, 10000};
  private static final Histogram THIRD_PARTY_OAUTH_AUTH_TIMES = Histogram.build()
      .namespace(APPIAN_NAMESPACE)
      .subsystem(THIRD_PARTY_INBOUND_AUTH_SUBSYSTEM)
      .name("jwks_verification_time_millis")
      .labelNames("status", "jwkSourceType")
      .buckets(THIRD_PARTY_JWKS_VALIDATION_TIME_BUCKETS_MS)
      .help("Time taken to successfully authorize a request in milliseconds.")
      .register();

  private ThirdPartyOAuthInboundPerformanceMetricsLogger() {}

  public static void logJWKValidationTime(final String status, final String jwkSourceType, final long authTimeInMs) {
    // A null source type is reported as not_set, because the Prometheus client rejects null label
    // values. The status label is passed through unchanged.
    final String jwkSourceTypeLabelValue = (jwkSourceType == null) ? "not_set" : jwkSourceType;

    THIRD_PARTY_OAUTH_AUTH_TIMES.labels(status, jwkSourceTypeLabelValue).observe(authTimeInMs);
  }
}
