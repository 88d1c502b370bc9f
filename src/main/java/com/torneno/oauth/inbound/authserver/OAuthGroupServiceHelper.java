/*
 * Declares group lookups for the OAuth server: an optional role by name, a user's group ids, and
 * system group ids keyed by name.
 */
package com.torneno.oauth.inbound.authserver;

import com.torneno.oauth.inbound.exceptions.OAuthException;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface OAuthGroupServiceHelper {
  Optional<String> getRole(String name) throws OAuthException;

  Set<Long> getMemberGroups(String username);

  Map<String, Long> getProcessMiningSystemGroupsIds();
}
