package com.torneno.oauth.inbound.monitor;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigEntity;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class provides third party Oauth Client Audit Logging capabilities.
 */
public final class ThirdPartyOAuthClientAuditLoggerHelper {
  /**
   * A logger category separate from the first-party OAuth client audit log.
   */
  public static final String LOG_NAME = "com.appian.audit.third-party-oauth-config";
  private static final Logger LOG = Logger.getLogger(LOG_NAME);

  private ThirdPartyOAuthClientAuditLoggerHelper() {

  }

  /**
   * Log an third party oauth audit event.
   *
   * @param thirdPartyOAuthConfigEntity The third party client configuration.
   * @param serviceAccountUsername Service Accounts who owns the third party client configuration.
   * @param event   An enumerated value that describes a keyConfig's event that you want to
   *                audit (e.g. created, enabled, disabled, deleted, etc.)
   * @param actor Optional: The username for the user who performed the action that triggered the
   *              event or null indicating the system triggered the event.
   * @param endPoint Optional: The endpoint that specifies where the resource is located
   * @param clientIpAddress Optional: The client's IP address
   */
  public static void logEvent(ThirdPartyOAuthConfigEntity thirdPartyOAuthConfigEntity,
                              String serviceAccountUsername,
                              ThirdPartyOAuthClientAuditEvent event,
                              String actor,
                              String endPoint,
                              String clientIpAddress) {
    List<String> columnValues = buildMessage(thirdPartyOAuthConfigEntity, serviceAccountUsername, event, actor, endPoint, clientIpAddress);
    // The column list itself is the log message object, not a joined string.
    LOG.info(columnValues);
  }

  /**
   * construct the message to be logged
   *
   * @param thirdPartyOAuthConfigEntity The third party client configuration.
   * @param serviceAccountUsername Service Accounts who owns the third party client configuration.
   * @param event   An enumerated value that describes a keyConfig's event that you want to
   *                audit (e.g. created, enabled, disabled, deleted, etc.)
   * @param actor Optional: The username for the user who performed the action that triggered the
   *              event or null indicating the system triggered the event.
   * @param endPoint Optional: The endpoint that specifies where the resource is located
   * @param clientIpAddress Optional: The client's IP address
   *
   * @return a list of string column values
   */
  public static List<String> buildMessage(
      ThirdPartyOAuthConfigEntity thirdPartyOAuthConfigEntity,
      String serviceAccountUsername,
      ThirdPartyOAuthClientAuditEvent event,
      String actor,
      String endPoint,
      String clientIpAddress) {
    // A null event throws NullPointerException here.
    String eventName = event.toString();
    // Twelve values for the thirteen headers in Layout.columnNames, which start with Timestamp;
    // both lists must keep the same order. Nulls pass through as real nulls and are never replaced
    // by the text "null". getJwkSetSourceType() must be non-null. The URI column is filled only
    // for source type "uri"; for "upload" or any other type it is null.
    return Arrays.asList(
      thirdPartyOAuthConfigEntity.getDescription(),
      thirdPartyOAuthConfigEntity.getClientId(),
      thirdPartyOAuthConfigEntity.getClientIdMapping(),
      thirdPartyOAuthConfigEntity.getIssuer(),
      thirdPartyOAuthConfigEntity.getAudience(),
      thirdPartyOAuthConfigEntity.getJwkSetSourceType(),
      thirdPartyOAuthConfigEntity.getJwkSetSourceType().equals("uri") ? thirdPartyOAuthConfigEntity.getJwkSetUri() : null,//Store uri only for jwkSetSourceType is uri
      serviceAccountUsername,
      eventName,
      actor,
      endPoint,
      clientIpAddress
    );
  }
  /**
   * The column headers displayed in a log file that uses this layout
   */
  public static class Layout extends CsvLayout {
    /**
     * Header order mirrors buildMessage; adding a column needs a matching value there.
     */
    private static final List<String> columnNames = Arrays.asList(
        "Timestamp",
        "Description",
        "Client ID",
        "Client ID Mapping",
        "Issuer",
        "Audience",
        "JWKSet Source Type",
        "JWKSet Uri",
        "Service Account",
        "Event",
        "Actor",
        "Endpoint",
        "Client IP Address");

    public Layout() {
      super(columnNames, CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
    }
  }
}
