// Stand-in for the platform's ProductMetricsAggregatedDataCollector: counts product-metric events per key.
package com.torneno.common.monitoring;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProductMetricsAggregatedDataCollector {
    private static final Logger LOG = LoggerFactory.getLogger(ProductMetricsAggregatedDataCollector.class);
    private static final ConcurrentMap<String, Long> COUNTS = new ConcurrentHashMap<>();

    private ProductMetricsAggregatedDataCollector() {
    }

    public static void recordData(String key) {
        recordDataWithCount(key, 1);
    }

    /** Adds count to the key's total; never throws. */
    public static void recordDataWithCount(String key, int count) {
        try {
            long total = COUNTS.merge(key, (long) count, Long::sum);
            LOG.info("Product metric {} recorded {} (total {})", key, count, total);
        } catch (RuntimeException e) {
            LOG.warn("Could not record product metric {}", key, e);
        }
    }

    /** The total recorded for a key, 0 when none. */
    public static long getCount(String key) {
        return key == null ? 0 : COUNTS.getOrDefault(key, 0L);
    }
}
