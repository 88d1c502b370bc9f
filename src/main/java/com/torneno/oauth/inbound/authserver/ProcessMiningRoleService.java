package com.torneno.oauth.inbound.authserver;

import com.torneno.oauth.inbound.exceptions.OAuthException;

import java.util.Map;
import java.util.Optional;

/**
 * Maps users to process mining roles through membership in the system groups from
 * getProcessMiningSystemGroupsIds.
 */
public interface ProcessMiningRoleService {
  /**
   * @param username The username of the user to whom to lookup the Process Mining role for.
   * @return An {@link Optional} containing the role assigned to that user. This will be empty if the user is not part of
   * any of the process mining System Groups listed in {@link ProcessMiningRoleService#getProcessMiningSystemGroupsIds()}.
   * @throws OAuthException if the role cannot be determined for the user
   */
  Optional<String> getRole(String username) throws OAuthException;

  /**
   * @return A {@link Map} containing the SystemGroup long IDs (values) by the groups' UUIDs (keys).
   */
  Map<String, Long> getProcessMiningSystemGroupsIds();
}
