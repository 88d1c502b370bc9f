// Stand-in for the platform's FixedDelayTriggerBasedRunnable: a keyed task run repeatedly with a fixed delay between runs.
package com.torneno.object.schedule;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FixedDelayTriggerBasedRunnable implements Runnable {
    private static final Logger LOG = LoggerFactory.getLogger(FixedDelayTriggerBasedRunnable.class);

    /** Delay between the end of one run and the start of the next, in ms. */
    protected abstract int getFixedDelay();

    public abstract String getKey();

    public abstract boolean shouldRun();

    /** Runs this task every getFixedDelay() ms after the previous run ends (first run after one delay). */
    public void schedule(ScheduledExecutorService executor) {
        long delayMs = getFixedDelay();
        executor.scheduleWithFixedDelay(this::tick, delayMs, delayMs, TimeUnit.MILLISECONDS);
    }

    private void tick() {
        try {
            if (shouldRun()) {
                run();
            }
        } catch (Exception e) {
            LOG.error("Scheduled task {} failed", getKey(), e);
        }
    }
}
