package com.torneno.oauth.inbound.monitor;

import com.torneno.oauth.inbound.persistence.OAuthConfigEntity;
import com.torneno.oauth.inbound.resourceserver.security.OAuthToken;

/**
 * Three overloads record client audit events: a plain one for lifecycle changes, one carrying the
 * old and new name, and one carrying the token involved.
 */
public interface OAuthClientAuditLogger {

  /**
   * Writes an event relevant to the client (create, delete, etc.) to the audit log.
   * @param event the event that took place
   * @param config the client
   */
  void log(OAuthClientAuditEvent event, OAuthConfigEntity config);

  /**
   * Writes an auth server or resource server event relevant to the client.
   * @param event the event that took place
   * @param config the client
   * @param endPoint the endpoint where the resource is located
   * @param clientIpAddress the caller's IP address
   */
  void log(OAuthClientAuditEvent event, OAuthConfigEntity config, String endPoint, String clientIpAddress);

  /**
   * Writes an event that involves a token associated with the client to the audit log
   * (token returned or used in an external call)
   * @param event the event that took place
   * @param config the client associated with the token
   * @param token the token that was used or returned
   */
  void log(OAuthClientAuditEvent event, OAuthConfigEntity config, OAuthToken token);
}
