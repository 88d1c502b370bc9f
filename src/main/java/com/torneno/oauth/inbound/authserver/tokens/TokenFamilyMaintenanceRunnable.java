/*
 * Periodically deletes expired token families by plugging into a fixed-delay scheduling base
 * class. The delay between runs comes from the process mining front-end client config, given in
 * minutes and converted to milliseconds. Each run calls the token family service's cleanup once,
 * logs before and after, and catches any failure.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.oauth.inbound.authserver.clients.pm.ProcessMiningFrontEndClientConfig;
import com.torneno.object.schedule.FixedDelayTriggerBasedRunnable;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is needed in order to maintain the entries in the TOKEN_FAMILY table.
 *
 * This runnable will run periodically and remove token families that are past their expiry.
 */
public class TokenFamilyMaintenanceRunnable extends FixedDelayTriggerBasedRunnable {
    /**
     * Identifier handed back to the scheduling base class by getKey().
     */
    private static final String KEY = "oauth-inbound-token-family-maintenance-runnable";
    private static final Logger LOG = LoggerFactory.getLogger(TokenFamilyMaintenanceRunnable.class);

    private final ProcessMiningFrontEndClientConfig processMiningFrontEndClientConfig;
    private final TokenFamilyEntityService tokenFamilyEntityService;

    public TokenFamilyMaintenanceRunnable(ProcessMiningFrontEndClientConfig processMiningFrontEndClientConfig,
                                          TokenFamilyEntityService tokenFamilyEntityService) {
        this.processMiningFrontEndClientConfig = processMiningFrontEndClientConfig;
        this.tokenFamilyEntityService = tokenFamilyEntityService;
    }

    @Override
    protected int getFixedDelay() {
        // Minutes become milliseconds narrowed to int, e.g. a cadence of 60 gives 3,600,000;
        // cadences above 35,791 minutes exceed the int range and wrap when cast.
        return (int) TimeUnit.MINUTES.toMillis(processMiningFrontEndClientConfig.getTokenFamilyMaintenanceWindowCadenceInMins());
    }

    @Override
    public void run() {
        // Any exception from the cleanup is logged here and not rethrown, so a failure stays
        // inside this run.
        try{
            LOG.info("Starting OAuth Token Family table maintenance...");
            tokenFamilyEntityService.removeExpiredTokenFamilies();
            LOG.info("Finished OAuth Token Family table maintenance.");
        } catch (Exception e) {
            LOG.error("Error occurred while cleaning up OAuth Token Family table", e);
        }
    }

    @Override
    public boolean shouldRun() {
        // No gating condition: every trigger performs the cleanup.
        return true;
    }

    @Override
    public String getKey() {
        return KEY;
    }
}
