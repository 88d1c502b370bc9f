/*
 * Resolves a user's process mining role name and passes group lookups through to the inbound auth
 * group helper. getRole checks sysadmin status first, then membership in the analysts group, then
 * the viewers group, and returns the first match. A checked group error from the helper surfaces
 * as an OAuthException.
 */
package com.torneno.oauth.inbound.authserver;

import com.torneno.oauth.inbound.OAuthUserService;
import com.torneno.oauth.inbound.exceptions.OAuthException;
import com.torneno.security.auth.InboundAuthGroupServiceHelper;
import com.torneno.security.authz.SystemRoleAeImpl;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gets process mining specific information about groups from inbound auth.
 */
public class ProcessMiningGroupServiceHelper implements OAuthGroupServiceHelper {
    private static final Logger LOG = LoggerFactory.getLogger(ProcessMiningGroupServiceHelper.class);

    /**
     * Supplies every group lookup, including the membership checks behind getRole.
     */
    private InboundAuthGroupServiceHelper inboundAuthGroupServiceHelper;
    /**
     * Consulted only for the sysadmin check in getRole.
     */
    private OAuthUserService oAuthUserService;

    public ProcessMiningGroupServiceHelper(InboundAuthGroupServiceHelper inboundAuthGroupServiceHelper,
                                           OAuthUserService oAuthUserService) {
        this.inboundAuthGroupServiceHelper = inboundAuthGroupServiceHelper;
        this.oAuthUserService = oAuthUserService;
    }

    /**
     * Always passes false as the helper's third argument, so every membership check in this class
     * uses that same setting.
     */
    private boolean isUserMemberOfGroup(String username, Long groupId) throws InvalidGroupException {
        return inboundAuthGroupServiceHelper.isUserMemberOfGroup(username, groupId, false);
    }

    /**
     * Returns the helper's result unchanged.
     */
    public Set<Long> getMemberGroups(String username) {
        return inboundAuthGroupServiceHelper.getMemberGroups(username);
    }

    public Map<String, Long> getProcessMiningSystemGroupsIds() {
        return inboundAuthGroupServiceHelper.getProcessMiningSystemGroupsIds();
    }

    /**
     * Returns an empty Optional when no rule matches, so callers must treat "no role" as a normal
     * outcome.
     */
    public Optional<String> getRole(String username) throws OAuthException {
        try {
            // Sysadmins get the analysts role without any group lookup.
            if (oAuthUserService.isSysAdmin(username)) {
                LOG.debug("User {} is an admin and will assume role:  {}", username, SystemRoleAeImpl.PROCESS_MINING_ANALYSTS.getName());
                return Optional.of(SystemRoleAeImpl.PROCESS_MINING_ANALYSTS.getName());
            }

            // Analysts are checked before viewers, so a user in both groups resolves to the
            // analysts role.
            if (isUserMemberOfGroup(username, SystemRoleAeImpl.PROCESS_MINING_ANALYSTS.getGroupId())) {
                LOG.debug("User {} was found in {} group", username, SystemRoleAeImpl.PROCESS_MINING_ANALYSTS.getName());
                return Optional.of(SystemRoleAeImpl.PROCESS_MINING_ANALYSTS.getName());
            }

            if (isUserMemberOfGroup(username, SystemRoleAeImpl.PROCESS_MINING_VIEWERS.getGroupId())) {
                LOG.debug("User {} was found in {} group", username, SystemRoleAeImpl.PROCESS_MINING_VIEWERS.getName());
                return Optional.of(SystemRoleAeImpl.PROCESS_MINING_VIEWERS.getName());
            }
        } catch (InvalidGroupException e) {
            // Wraps the group error, keeping it as the cause.
            throw new OAuthException("Error while checking process mining roles", e);
        }

        return Optional.empty();
    }
}
