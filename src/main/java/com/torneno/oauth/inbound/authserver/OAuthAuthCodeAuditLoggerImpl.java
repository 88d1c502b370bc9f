package com.torneno.oauth.inbound.authserver;

import com.torneno.oauth.inbound.OAuthUserService;
import com.torneno.oauth.inbound.monitor.OAuthAuthCodeAuditEvent;
import com.torneno.oauth.inbound.monitor.OAuthAuthCodeAuditLogger;
import com.torneno.oauth.inbound.monitor.TokenExchangeInteraction;

/**
 * Default implementation for auditing OAuth Auth Code logging. This implementation should not be
 * used for scenarios where logging happens under an anonymous user context, which means where
 * audit logs should not contain username information.
 */
public class OAuthAuthCodeAuditLoggerImpl implements OAuthAuthCodeAuditLogger {
  private final OAuthUserService oAuthUserService;

  public OAuthAuthCodeAuditLoggerImpl(OAuthUserService oAuthUserService) {
    this.oAuthUserService = oAuthUserService;
  }

  /**
   * For log statements that should contain the user UUID.
   *
   * @param userUuid             The user UUID to be persisted into the auth audit log.
   * @param event                Unified / OAuth AuthCode mining audit event type.
   * @param redirectUri          Redirect URI of the request.
   * @param clientIpAddress      Client IP Address
   * @param tokenExchangeInteraction  The direction of the interaction
   */
  public void log(String userUuid, OAuthAuthCodeAuditEvent event, String redirectUri,
      String clientIpAddress, TokenExchangeInteraction tokenExchangeInteraction) {
    // Every overload ends here, so each audit row costs one username lookup as admin. That
    // includes the anonymous overload, which passes a null uuid; whatever the lookup returns for
    // null fills the Username column.
    String username = oAuthUserService.getUsernameFromUuidAsAdmin(userUuid);
    OAuthAuthCodeAuditLoggerHelper.logEvent(username, event, redirectUri, clientIpAddress, tokenExchangeInteraction);
  }

  @Override
  public void log(
      String userUuid, OAuthAuthCodeAuditEvent event, String redirectUri, String clientIpAddress) {

    // Without a token exchange interaction, that column is written as "null".
    log(userUuid, event, redirectUri, clientIpAddress, null);
  }

  @Override
  public void log(OAuthAuthCodeAuditEvent event, String clientIpAddress) {
    // For events with no known user: user uuid, redirect uri and interaction are all passed as
    // null.
    log(null, event, null, clientIpAddress, null);
  }

  /**
   * For log statements that does not have access to client ip address.
   * @param userUuid             The user UUID to be persisted into the auth audit log.
   * @param event                Unified / OAuth AuthCode mining audit event type.
   * @param redirectUri          Redirect URI of the request.
   * @param tokenExchangeInteraction  The direction of the token exchange interaction
   */
  @Override
  public void log(String userUuid, OAuthAuthCodeAuditEvent event, String redirectUri,
      TokenExchangeInteraction tokenExchangeInteraction) {
    // Without a client address, the Client IP Address column is written as "null".
    log(userUuid, event, redirectUri, null, tokenExchangeInteraction);
  }
}
