package com.torneno.oauth.inbound;

import org.springframework.security.core.session.SessionInformation;

/**
 * Adapter for looking up web session information by session id.
 */
public interface AppianSessionRegistryAdapter {
  /**
   * Looks up the web session recorded under the given session id.
   */
  SessionInformation getSessionInformation(String jsessionId);
}
