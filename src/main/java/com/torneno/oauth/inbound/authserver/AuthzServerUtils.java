package com.torneno.oauth.inbound.authserver;

import com.google.common.hash.Hashing;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.springframework.http.HttpStatus;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public final class AuthzServerUtils {
	private AuthzServerUtils(){}

  /**
   * Sends an HTTP error response back to the client by logging an error
   * and calling {@link HttpServletResponse#sendError(int)}}
   * with the appropriate code. To be used if we want to send back the error to client without
   * redirecting back to the redirect uri.
   * @param log the logger used by the class
   * @param logMessage the log message
   * @param logArgs args of the log message
   * @throws IOException if an error occurs writing to the HTTP response
   */
  public static void sendAuthzRequestErrorWithoutRedirect(HttpServletResponse response,
      Logger log, String logMessage, Object... logArgs) throws IOException {
    // The arguments go straight to the logger, so a trailing exception argument with no
    // placeholder is logged with its stack trace.
    log.error(logMessage, logArgs);
    // Only a 400 status is sent, with no redirect to the client. sendError commits the response,
    // so callers must return right after this call.
    response.sendError(HttpStatus.BAD_REQUEST.value());
  }

  /**
   * Gets session id from the spring request context
   * @return session id if available
   */
  public static String getSessionIdFromHttpSession() {
      RequestAttributes requestAttributes = RequestContextHolder
          .getRequestAttributes();
      // Returns null when no Spring request is bound to the current thread.
      return requestAttributes != null ? requestAttributes.getSessionId() : null;
  }

  /**
   * Gets the SHA-256 hash of an auth code in hex format to be logged.
   *
   * This is only logged as a debug log as a convenience since the entire auth code is pretty much plaintext at this
   * point, and we don't want the auth codes to end up in the audit logs.
   *
   * The hash is needed in order to uniquely identify the flow of an auth code going through the auth code grant.
   * @return hash of the auth code
   */
  public static String getAuthCodeHash(String authCode) {
      // The hash is deterministic, so one code always maps to the same 64-character hex string.
      // Debug lines for one code can then be matched across the whole grant.
      return Hashing.sha256().hashString(authCode, StandardCharsets.UTF_8).toString();
  }
}
