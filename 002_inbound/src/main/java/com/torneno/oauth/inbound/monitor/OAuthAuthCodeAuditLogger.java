package com.torneno.oauth.inbound.monitor;

public interface OAuthAuthCodeAuditLogger {

  void log(String user, OAuthAuthCodeAuditEvent code, String clientId, String clientName);

  void log(OAuthAuthCodeAuditEvent code, String message);

  /**
   * The interaction tells whether the tokens came from an authorization code or from a refresh
   * token.
   */
  void log(String user, OAuthAuthCodeAuditEvent code, String clientId, String clientName,
      TokenExchangeInteraction interaction);

  void log(String user, OAuthAuthCodeAuditEvent code, String clientId, TokenExchangeInteraction interaction);
}
