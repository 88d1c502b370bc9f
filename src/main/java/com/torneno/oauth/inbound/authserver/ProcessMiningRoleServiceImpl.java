/*
 * Decides which process mining role a user holds and exposes the uuid-to-id map of the two process
 * mining system groups. getRole first checks system admin status through the OAuth user service,
 * then membership of the analysts and viewers groups through the group helper, and returns the
 * first match. Admins and analysts therefore both resolve to the analysts role. The group map is
 * built lazily on first request and shared by all later callers.
 */
package com.torneno.oauth.inbound.authserver;

import com.torneno.oauth.inbound.OAuthUserService;
import com.torneno.oauth.inbound.exceptions.OAuthException;
import com.torneno.security.auth.InboundAuthGroupServiceHelper;
import com.torneno.security.authz.SystemRoleAeImpl;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessMiningRoleServiceImpl implements ProcessMiningRoleService  {
  private static final Logger LOG = LoggerFactory.getLogger(ProcessMiningRoleServiceImpl.class);

  /**
   * Null until first requested; afterwards it holds an unmodifiable map from group uuid to group
   * id, written once under lock.
   */
  private Map<String, Long> pmSystemGroupIds;
  private InboundAuthGroupServiceHelper inboundAuthGroupServiceHelper;
  private OAuthUserService oAuthUserService;

  public ProcessMiningRoleServiceImpl(InboundAuthGroupServiceHelper inboundAuthGroupServiceHelper,
      OAuthUserService oAuthUserService) {
    this.inboundAuthGroupServiceHelper = inboundAuthGroupServiceHelper;
    this.oAuthUserService = oAuthUserService;
  }

  @Override
  public Map<String, Long> getProcessMiningSystemGroupsIds() {
    return getUnmodifiableProcessMiningSystemGroupsIds();
  }

  /**
   * Retrieves a process mining role for the russian doll types should return: * Process mining analysts - if user is an
   * admin * Process mining analysts - if user is a member of that group * Process mining viewers - if user is a member
   * of that group
   */
  @Override
  public Optional<String> getRole(String username) throws OAuthException {
    try {
      // Order matters: admins get the analysts role without any group lookup, and analysts are
      // tested before viewers so a user in both groups gets the analysts name.
      if (oAuthUserService.isSysAdmin(username)) {
        LOG.debug("User {} is an admin and will assume role:  {}", username,
            SystemRoleAeImpl.PROCESS_MINING_ANALYSTS.getName());
        return Optional.of(SystemRoleAeImpl.PROCESS_MINING_ANALYSTS.getName());
      }
      if (isUserMemberOfGroup(username, SystemRoleAeImpl.PROCESS_MINING_ANALYSTS.getGroupId())) {
        LOG.debug("User {} was found in {} group", username, SystemRoleAeImpl.PROCESS_MINING_ANALYSTS.getName());
        return Optional.of(SystemRoleAeImpl.PROCESS_MINING_ANALYSTS.getName());
      }
      if (isUserMemberOfGroup(username, SystemRoleAeImpl.PROCESS_MINING_VIEWERS.getGroupId())) {
        LOG.debug("User {} was found in {} group", username, SystemRoleAeImpl.PROCESS_MINING_VIEWERS.getName());
        return Optional.of(SystemRoleAeImpl.PROCESS_MINING_VIEWERS.getName());
      }
    } catch (InvalidGroupException e) {
      // Group lookup failures are rethrown as OAuthException with the original as cause, so
      // callers see only the OAuth module's exception type.
      throw new OAuthException("Error while checking process mining roles", e);
    }
    // Reached when the user is neither an admin nor a member of either group, so no role is
    // returned.
    return Optional.empty();
  }

  private boolean isUserMemberOfGroup(String username, Long groupId) throws InvalidGroupException {
    return inboundAuthGroupServiceHelper.isUserMemberOfGroup(username, groupId, false);
  }

  /**
   * Guards the one-time build of pmSystemGroupIds; being private, no other code can synchronize on
   * it.
   */
  private final Object lock = new Object();
  /**
   * Lazily builds the group id map using double-checked locking.
   */
  @SuppressFBWarnings("DC_DOUBLECHECK")
  private Map<String, Long> getUnmodifiableProcessMiningSystemGroupsIds() {
    // Fast path: once the map is built, it is returned without taking the lock.
    if (pmSystemGroupIds != null) {
      return pmSystemGroupIds;
    }
    synchronized (lock) {
      // Checked again inside the lock because another thread may have built the map between the
      // first check and acquiring the lock.
      if (pmSystemGroupIds == null) {
        Map<String, Long> mutable = new HashMap<>();
        mutable.put(SystemRoleAeImpl.PROCESS_MINING_ANALYSTS.getGroupUuid(),
            SystemRoleAeImpl.PROCESS_MINING_ANALYSTS.getGroupId());
        mutable.put(SystemRoleAeImpl.PROCESS_MINING_VIEWERS.getGroupUuid(),
            SystemRoleAeImpl.PROCESS_MINING_VIEWERS.getGroupId());
        // Wrapped before being stored so callers cannot modify the shared map; it holds one entry
        // per distinct group uuid, at most two.
        pmSystemGroupIds = Collections.unmodifiableMap(mutable);
      }
    }
    return pmSystemGroupIds;
  }
}
