package com.torneno.oauth.inbound.monitor;

import com.torneno.oauth.inbound.persistence.OAuthConfigEntity;
import com.torneno.oauth.inbound.resourceserver.security.OAuthToken;
import com.torneno.security.auth.AuthenticationDetails;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.security.user.service.UserService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OAuthClientAuditLoggerImpl implements OAuthClientAuditLogger {
  private static final Logger LOG = LoggerFactory.getLogger(OAuthClientAuditLoggerImpl.class);
  private final UserService userService;
  private final SecurityContextProvider securityContextProvider;

  public OAuthClientAuditLoggerImpl(UserService userService, SecurityContextProvider securityContextProvider) {
    this.userService = userService;
    this.securityContextProvider = securityContextProvider;
  }

  /**
   * Log an oauth audit event.
   *
   * @param event   An enumerated value that describes a keyConfig's event that you want to
   *                audit (e.g. created, enabled, disabled, deleted, etc.).
   *                Note: See the OAuthClientAuditEvent class for more information about what
   *                events are supported. Some events need to be logged using a different method (see below).
   * @param oAuthConfigEntity An entity with OAuth configuration values.
   */
  @Override
  public void log(OAuthClientAuditEvent event, OAuthConfigEntity oAuthConfigEntity) {
    // Auth server and resource server events must use the endpoint and IP overload. Passing one
    // here throws IllegalArgumentException with no message.
    if (event.isResourceServerEvent() || event.isAuthServerEvent()) {
      throw new IllegalArgumentException();
    }
    String actor = null;
    String serviceAcctUsername = null;
    // If the current user cannot be resolved, actor stays null and is written as "null", the same
    // as a system-triggered event. The event is still logged.
    Long userId = null;
    try {
      userId = securityContextProvider.get().getUserRef().getId();
      actor = userService.getUsernameFromId(userId);
    } catch (Exception e) {
      LOG.error("Could not log audit event because a user name could not be retrieved for the security context user Id {}",
          userId, e);
    }
    try {
      // A failed lookup leaves the service account column null, but the entry is still written.
      serviceAcctUsername = userService.getUsernameFromId(oAuthConfigEntity.getServiceAccountId());
    } catch (Exception e) {
      LOG.error("Could not log audit event because a user name could not be retrieved for serviceAccountId {}",
          oAuthConfigEntity.getServiceAccountId(), e);
    }
    // Endpoint and client IP do not apply to these events and appear as "null".
    OAuthClientAuditLoggerHelper.logEvent(oAuthConfigEntity.getClientId(), oAuthConfigEntity.getAlias(), serviceAcctUsername, event, actor, null, null);
  }

  /**
   * Log an oauth audit event.
   *
   * @param event An enumerated value that describes a keyConfig's event that you want to audit.
   *              Note: This method should only be used for auth server and resource server events.
   * @param oAuthConfigEntity An entity with OAuth configuration values.
   * @param endPoint The endpoint that specifies where the resource is located.
   * @param clientIpAddress The client's IP address.
   */
  public void log (OAuthClientAuditEvent event, OAuthConfigEntity oAuthConfigEntity, String endPoint, String clientIpAddress) {
    // Only auth server and resource server events are accepted here.
    if (!event.isAuthServerEvent() && !event.isResourceServerEvent()) {
      throw new IllegalArgumentException();
    }
    String serviceAcctUsername = null;
    Long serviceAccountId = oAuthConfigEntity.getServiceAccountId();
    try {
      // The service account name is fetched through runAsAdmin, not with the caller's security
      // context as in the overload above.
      serviceAcctUsername = SpringSecurityContextHelper.runAsAdmin(() -> userService.getUsernameFromId(serviceAccountId));
    } catch (Exception e) {
      LOG.error("Could not log audit event because a user name could not be retrieved for serviceAccountId {}",
          serviceAccountId, e);
    }
    // The service account name fills both the service account and actor columns. If the lookup
    // failed, the first is a real null while the actor becomes "null".
    OAuthClientAuditLoggerHelper.logEvent(
        oAuthConfigEntity.getClientId(),
        oAuthConfigEntity.getAlias(),
        serviceAcctUsername,
        event,
        serviceAcctUsername,
        endPoint,
        clientIpAddress);
  }

  /**
   * Log an oauth audit event.
   *
   * @param event An enumerated value that describes a keyConfig's event that you want to audit.
   *              Note: Only logs the ACCESS_TOKEN_USED event.
   * @param oAuthConfigEntity An entity with OAuth configuration values.
   * @param oAuthToken OAuthToken
   */
  public void log(OAuthClientAuditEvent event, OAuthConfigEntity oAuthConfigEntity, OAuthToken oAuthToken) {
    // The token details must be AuthenticationDetails; any other type throws ClassCastException.
    AuthenticationDetails authenticationDetails = (AuthenticationDetails) oAuthToken.getDetails();
    // The event argument is ignored and ACCESS_TOKEN_USED is always logged. It must still pass the
    // server-event check in the overload above.
    log(
      OAuthClientAuditEvent.ACCESS_TOKEN_USED,
      oAuthConfigEntity,
      authenticationDetails.getRequestUrl(),
      authenticationDetails.getClientIpAddress());
  }
}
