// Stand-in for the platform's MonitoringConfiguration: monitoring periods, read from the host's settings.
package com.torneno.common.monitoring;

import com.torneno.host.HostSettings;

public class MonitoringConfiguration {
    private static final long DEFAULT_OAUTH_CLIENTS_METRICS_PERIOD_MS = 3_600_000L;

    public MonitoringConfiguration() {
    }

    public long getOAuthClientsMetricsPeriodMs() {
        return HostSettings.getLong("monitoring.oauthClientsMetricsPeriodMs", DEFAULT_OAUTH_CLIENTS_METRICS_PERIOD_MS);
    }
}
