package com.torneno.oauth.inbound.monitor;

/**
 * There is no token-returned event here, so only the resource-server check exists.
 */
public enum ThirdPartyOAuthClientAuditEvent {

  CREATED,

  EDITED,

  DEACTIVATED,

  REACTIVATED,

  DELETED,

  ACCESS_TOKEN_USED;

  /**
   * Returns true if the event only applies to the Appian Resource Server
   */
  public boolean isResourceServerEvent() {
    return this == ACCESS_TOKEN_USED;
  }
}
