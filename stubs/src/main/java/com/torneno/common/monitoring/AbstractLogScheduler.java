// Stand-in for the platform's AbstractLogScheduler: runs a subclass's logging task at a fixed period while its logging is enabled.
package com.torneno.common.monitoring;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLogScheduler {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractLogScheduler.class);

    protected abstract Runnable getLoggingRunnable();

    protected abstract boolean isLoggingEnabled();

    protected abstract long getLogPeriodMs();

    /** Runs the logging task every getLogPeriodMs() ms (first run after one period). */
    public void schedule(ScheduledExecutorService executor) {
        long periodMs = getLogPeriodMs();
        executor.scheduleAtFixedRate(this::tick, periodMs, periodMs, TimeUnit.MILLISECONDS);
    }

    private void tick() {
        try {
            if (isLoggingEnabled()) {
                getLoggingRunnable().run();
            }
        } catch (Exception e) {
            LOG.error("Scheduled logging of {} failed", getClass().getName(), e);
        }
    }
}
