package com.torneno.oauth.inbound.monitor;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class provides Oauth Client Audit Logging capabilities.
 */
public final class OAuthClientAuditLoggerHelper {
  /**
   * Public so other code can name the same logger category; LOG below is obtained by exactly this
   * string.
   */
  public static final String LOG_NAME = "com.appian.audit.oauth-client-credentials-grant";

  private OAuthClientAuditLoggerHelper() {

  }

private static final Logger LOG = Logger.getLogger(LOG_NAME);

  /**
   * Log an oauth audit event.
   *
   * @param clientId unique OauthClient ID
   * @param clientDesc description of the OauthClient
   * @param serviceAccountUsername serviceAccountUserName
   * @param event   An enumerated value that describes a keyConfig's event that you want to
   *                audit (e.g. created, enabled, disabled, deleted, etc.)
   * @param actor Optional: The username for the user who performed the action that triggered the
   *              event or null indicating the system triggered the event.
   * @param endPoint Optional: The endpoint that specifies where the resource is located
   * @param clientIpAddress Optional: The client's IP address
   */
  public static void logEvent(String clientId, String clientDesc, String serviceAccountUsername, OAuthClientAuditEvent event, String actor,
      String endPoint, String clientIpAddress) {
    List<String> columnValues = buildMessage(clientId, clientDesc, serviceAccountUsername, event, actor, endPoint, clientIpAddress);
    // The column list itself is the log message object, not a joined string.
    LOG.info(columnValues);
  }

  /**
   * construct the message to be logged
   *
   * @param clientId unique OauthClient ID
   * @param clientDesc description of the OauthClient
   * @param serviceAccountUsername serviceAccountUserName
   * @param event   An enumerated value that describes a keyConfig's event that you want to
   *                audit (e.g. created, enabled, disabled, deleted, etc.)
   * @param actor Optional: The username for the user who performed the action that triggered the
   *              event or null indicating the system triggered the event.
   * @param endPoint Optional: The endpoint that specifies where the resource is located
   * @param clientIpAddress Optional: The client's IP address
   *
   * @return a list of string column values
   */
  public static List<String> buildMessage(String clientId, String clientDesc, String serviceAccountUsername, OAuthClientAuditEvent event,
      String actor, String endPoint, String clientIpAddress) {
    // A null event throws NullPointerException here, so event is required even though actor,
    // endPoint and clientIpAddress are optional.
    String eventName = event.toString();
    // Values must stay in the order of Layout.columnNames after the leading Timestamp: seven
    // values for eight headers. Only the three optional values become the text "null"; clientId,
    // clientDesc and serviceAccountUsername pass through as real nulls. The returned list is
    // fixed-size.
    return Arrays
        .asList(clientId, clientDesc, serviceAccountUsername, eventName, getStringOrNullString(actor), getStringOrNullString(endPoint), getStringOrNullString(clientIpAddress));
  }

  private static String getStringOrNullString(String str) {
    return str != null ? str : "null";
  }

  /**
   * The column headers displayed in a log file that uses this layout
   */
  public static class Layout extends CsvLayout {
    /**
     * Eight headers; any change here must be mirrored in the value order in buildMessage.
     */
    private static final List<String> columnNames = Arrays.asList("Timestamp", "Client ID", "Client Description", "Service Account", "Event",
        "Actor", "Endpoint", "Client IP Address");

    public Layout() {
      super(columnNames, CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
    }
  }

}
