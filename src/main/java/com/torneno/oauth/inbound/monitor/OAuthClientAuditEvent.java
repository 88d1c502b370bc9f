package com.torneno.oauth.inbound.monitor;

/**
 * Every constant other than ACCESS_TOKEN_RETURNED and ACCESS_TOKEN_USED returns false from both
 * checks below.
 */
public enum OAuthClientAuditEvent {

  CREATED,

  DEACTIVATED,

  REACTIVATED,

  RENAMED,

  DELETED,

  ACCESS_TOKEN_RETURNED,

  ACCESS_TOKEN_USED;

  /**
   * Returns true if the event only applies to the Appian Authorization Server
   */
  public boolean isAuthServerEvent() {
    return this == ACCESS_TOKEN_RETURNED;
  }

  /**
   * Returns true if the event only applies to the Appian Resource Server
   */
  public boolean isResourceServerEvent() {
    return this == ACCESS_TOKEN_USED;
  }
}
