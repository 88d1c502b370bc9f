package com.torneno.oauth.inbound.monitor;

import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigEntity;
import com.torneno.oauth.inbound.resourceserver.security.OAuthToken;
import com.torneno.security.auth.AuthenticationDetails;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.security.user.service.UserService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThirdPartyOAuthClientAuditLoggerImpl implements ThirdPartyOAuthClientAuditLogger {
  private static final Logger LOG = LoggerFactory.getLogger(ThirdPartyOAuthClientAuditLoggerImpl.class);
  private final UserService userService;
  private final SecurityContextProvider securityContextProvider;

  public ThirdPartyOAuthClientAuditLoggerImpl(UserService userService, SecurityContextProvider securityContextProvider) {
    this.userService = userService;
    this.securityContextProvider = securityContextProvider;
  }

  /**
   * Log an oauth audit event.
   * @param event   An enumerated value that describes a keyConfig's event that you want to
   *                audit (e.g. created, enabled, disabled, deleted, etc.).
   *                Note: See the ThirdPartyOAuthClientAuditEvent class for more information about what
   *                events are supported. Some events need to be logged using a different method (see below).
   * @param thirdPartyOAuthConfigEntity An entity with OAuth configuration values.
   */
  @Override
  public void log(ThirdPartyOAuthClientAuditEvent event, ThirdPartyOAuthConfigEntity thirdPartyOAuthConfigEntity) {
    // Unlike the endpoint overload, this method accepts any event type.
    String actor = null;
    String serviceAcctUsername = null;
    // If the current user cannot be resolved, actor stays null and is logged as a real null. The
    // event is still logged.
    Long userId = null;
    try {
      userId = securityContextProvider.get().getUserRef().getId();
      actor = userService.getUsernameFromId(userId);
    } catch (Exception e) {
      LOG.error("Could not log audit event because a user name could not be retrieved for the security context user Id {}",
              userId, e);
    }
    // A failed lookup leaves the service account column null, but the entry is still written.
    try {
      serviceAcctUsername = userService.getUsernameFromId(thirdPartyOAuthConfigEntity.getServiceAccountId());
    } catch (Exception e) {
      LOG.error("Could not log audit event because a user name could not be retrieved for serviceAccountId {}",
              thirdPartyOAuthConfigEntity.getServiceAccountId(), e);
    }
    // Endpoint and client IP do not apply here and are logged as real nulls.
    ThirdPartyOAuthClientAuditLoggerHelper.logEvent(thirdPartyOAuthConfigEntity, serviceAcctUsername, event, actor, null, null);
  }

  /**
   * Log an oauth audit event.
   *
   * @param event An enumerated value that describes a keyConfig's event that you want to audit.
   *              Note: This method should only be used for resource server events.
   * @param thirdPartyOAuthConfigEntity An entity with OAuth configuration values.
   * @param endPoint The endpoint that specifies where the resource is located.
   * @param clientIpAddress The client's IP address.
   */
  public void log (ThirdPartyOAuthClientAuditEvent event, ThirdPartyOAuthConfigEntity thirdPartyOAuthConfigEntity, String endPoint, String clientIpAddress) {
    // Only resource server events are accepted; there is no auth server case as in the first-party
    // logger.
    if (!event.isResourceServerEvent()) {
      throw new IllegalArgumentException();
    }
    String serviceAcctUsername = null;
    Long serviceAccountId = thirdPartyOAuthConfigEntity.getServiceAccountId();
    try {
      // The service account name is fetched through runAsAdmin, not with the caller's security
      // context.
      serviceAcctUsername = SpringSecurityContextHelper.runAsAdmin(() -> userService.getUsernameFromId(serviceAccountId));
    } catch (Exception e) {
      LOG.error("Could not log audit event because a user name could not be retrieved for serviceAccountId {}",
        serviceAccountId, e);
    }
    // The service account name fills both the service account and actor columns, so both are null
    // if the lookup failed.
    ThirdPartyOAuthClientAuditLoggerHelper.logEvent(
      thirdPartyOAuthConfigEntity,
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
   *              Note: This method should only be used for resource server events.
   * @param thirdPartyOAuthConfigEntity An entity with OAuth configuration values.
   * @param oAuthToken OAuthToken
   */
  public void log(ThirdPartyOAuthClientAuditEvent event, ThirdPartyOAuthConfigEntity thirdPartyOAuthConfigEntity, OAuthToken oAuthToken) {
    // The token details must be AuthenticationDetails; any other type throws ClassCastException.
    AuthenticationDetails authenticationDetails = (AuthenticationDetails) oAuthToken.getDetails();
    // The given event is passed through unchanged and must be a resource server event.
    log(event, thirdPartyOAuthConfigEntity, authenticationDetails.getRequestUrl(), authenticationDetails.getClientIpAddress());
  }
}
