package com.torneno.oauth.inbound.authserver;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.torneno.oauth.inbound.monitor.OAuthAuthCodeAuditEvent;
import com.torneno.oauth.inbound.monitor.TokenExchangeInteraction;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Helper methods for performing OAuth Auth Code Grant audit logging.
 * Log messages are in CSV format using {@link OAuthAuthCodeAuditLoggerHelper.Layout}.
 * These log messages does not include information about the authz token so rows can be
 * safely logged in admin console audit logs.
 */
public final class OAuthAuthCodeAuditLoggerHelper {
  private OAuthAuthCodeAuditLoggerHelper() {
  }

  public static final String LOG_NAME = "com.appian.audit.oauth-auth-code-grant";
  private final static Logger LOG = Logger.getLogger(LOG_NAME);

  public static void logEvent(
      String username, OAuthAuthCodeAuditEvent event, String redirectUri, String clientIpAddress, TokenExchangeInteraction tokenExchangeInteraction) {
    List<String> columnValues = buildMessage(
        username, event, redirectUri, clientIpAddress, tokenExchangeInteraction);
    // The message object is the column list itself, which the CSV Layout renders as one row.
    LOG.info(columnValues);
  }

  public static List<String> buildMessage(
      String username, OAuthAuthCodeAuditEvent event, String redirectUri, String clientIpAddress, TokenExchangeInteraction tokenExchangeInteraction) {
    // event is not null-checked, so a null event throws NullPointerException here.
    String eventName = event.toString();
    String tokenExchangeInteractionString = tokenExchangeInteraction != null ? tokenExchangeInteraction.toString() : null;
    // There are five values, in the same order as Layout.columnNames after Timestamp. Keep both
    // lists aligned whenever a column is added or moved.
    return Arrays.asList(
        getStringOrNullString(username),
        getStringOrNullString(eventName),
        getStringOrNullString(redirectUri),
        getStringOrNullString(clientIpAddress),
        getStringOrNullString(tokenExchangeInteractionString));
  }

  private static String getStringOrNullString(String str) {
    // Missing values are written as the literal text "null", so every row keeps all its columns. A
    // real value "null" cannot be told apart from a missing one.
    return str != null ? str : "null";
  }

  public static class Layout extends CsvLayout {
    // The order that the column names are listed in here is important. It must match the order that the
    // values are enumerated in #buildMessage.
    private static final List<String> columnNames = Arrays.asList(
        "Timestamp",
        "Username",
        "Event",
        "Redirect Uri",
        "Client IP Address",
        "Token Exchange Interaction"
    );

    public Layout() {
      super(columnNames, CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
    }
  }
}
