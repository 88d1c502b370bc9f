/*
 * Contract for writing authorization-code audit entries. The overloads differ only in how much
 * context they carry, from just the event and caller IP up to user, redirect URI, IP and the kind
 * of token exchange.
 */
package com.torneno.oauth.inbound.monitor;

public interface OAuthAuthCodeAuditLogger {

  void log(String userUuid, OAuthAuthCodeAuditEvent event, String redirectUri, String clientIpAddress);

  void log(OAuthAuthCodeAuditEvent event, String clientIpAddress);

  void log(String userUuid, OAuthAuthCodeAuditEvent event, String redirectUri, String clientIpAddress,
      TokenExchangeInteraction tokenExchangeInteraction);

  void log(String userUuid, OAuthAuthCodeAuditEvent event, String redirectUri, TokenExchangeInteraction tokenExchangeInteraction);
}
