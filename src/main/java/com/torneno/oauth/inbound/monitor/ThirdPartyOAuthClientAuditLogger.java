package com.torneno.oauth.inbound.monitor;

import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigEntity;
import com.torneno.oauth.inbound.resourceserver.security.OAuthToken;

/**
 * The third-party counterpart of OAuthClientAuditLogger, taking ThirdPartyOAuthConfigEntity in
 * place of OAuthConfigEntity.
 */
public interface ThirdPartyOAuthClientAuditLogger {

  /**
   * Writes an event relevant to the client (create, delete, etc.) to the audit log.
   * @param event the event that took place
   * @param config the client
   */
  void log(ThirdPartyOAuthClientAuditEvent event, ThirdPartyOAuthConfigEntity config);

  /**
   * Writes a resource server event relevant to the client, with the endpoint and the caller's IP
   * address.
   */
  void log(ThirdPartyOAuthClientAuditEvent event, ThirdPartyOAuthConfigEntity config, String endPoint, String clientIpAddress);

  /**
   * Writes an event that involves a token associated with the client to the audit log
   * (token returned or used in an external call)
   * @param event the event that took place
   * @param config the client associated with the token
   * @param token the token that was used or returned
   */
  void log(ThirdPartyOAuthClientAuditEvent event, ThirdPartyOAuthConfigEntity config, OAuthToken token);
}
