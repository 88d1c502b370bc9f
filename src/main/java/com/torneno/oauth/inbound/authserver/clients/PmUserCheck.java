/*
 * Decides whether a username may use the process mining front-end client: the account must not be
 * deactivated and must map to a process mining role. Both lookups can throw, and each exception is
 * logged and turned into false, so the answer is true only when both lookups succeed and pass.
 */
package com.torneno.oauth.inbound.authserver.clients;

import com.torneno.exceptions.InboundAuthenticationException;
import com.torneno.oauth.inbound.authserver.ProcessMiningRoleService;
import com.torneno.oauth.inbound.exceptions.OAuthException;
import com.torneno.security.auth.InboundAuthUserService;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PmUserCheck implements UserCheck {

    private static final Logger LOG = LoggerFactory.getLogger(PmUserCheck.class);

    private final InboundAuthUserService inboundAuthUserService;
    private final ProcessMiningRoleService    pmRoleServiceHelper;

    public PmUserCheck(InboundAuthUserService inboundAuthUserService, ProcessMiningRoleService pmRoleServiceHelper)
    {
        this.inboundAuthUserService = inboundAuthUserService;
        this.pmRoleServiceHelper = pmRoleServiceHelper;
    }

    @Override
    public boolean isUserAuthorized(String username)
    {
        try {
            // Deactivation is checked first, so a deactivated user is refused without any role
            // lookup.
            if(inboundAuthUserService.isDeactivated(username))
            {
                LOG.warn("{} username has been deactivated.", username);
                return false;
            }
        }
        catch (InboundAuthenticationException e)
        {
            LOG.error("Unable to determine if username {} is active.", username, e);
            return false;
        }

        try {
            Optional<String> role = pmRoleServiceHelper.getRole(username);

            // Any role found is enough; which role it is does not matter here.
            if (role.isPresent()) {
                return true;
            }

            LOG.warn("User {} doesn't belong to any valid process mining role related system group.", username);
            return false;
        } catch (OAuthException e) {
            LOG.error("Unexpected exception trying to determine Process Mining role for user: {}.", username, e);
        }

        // Reached only after an OAuthException from the role lookup, which counts as not
        // authorized.
        return false;
    }
}
