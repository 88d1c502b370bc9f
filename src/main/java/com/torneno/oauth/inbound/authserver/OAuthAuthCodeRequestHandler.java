/*
 * Serves the authorize endpoint of the OAuth 2.0 auth code grant by running a request through a
 * fixed sequence of checks: the feature opt-in, the HTTP method, request parsing and client
 * lookup. It hands the authorization decision to the first client handler that supports the client
 * id. It then creates an auth code through TokenFamilyManager and redirects back to the client
 * with it. Every failing branch records AUTH_CODE_GENERATION_FAILED and success records
 * AUTH_CODE_RETURNED. The user UUID and redirect URI reach the audit log only once a
 * GrantedAuthorization exists; earlier failures log just the remote address.
 */
package com.torneno.oauth.inbound.authserver;

import com.torneno.core.expr.portable.cdt.HttpMethod;
import com.torneno.features.FeatureToggleClient;
import com.torneno.oauth.inbound.authserver.clients.pm.ProcessMiningFrontEndClientConfig;
import com.torneno.oauth.inbound.authserver.tokens.TokenFamilyManager;
import com.torneno.oauth.inbound.monitor.OAuthAuthCodeAuditEvent;
import com.torneno.oauth.inbound.monitor.OAuthAuthCodeAuditLogger;
import com.nimbusds.oauth2.sdk.AuthorizationCode;
import com.nimbusds.oauth2.sdk.AuthorizationRequest;
import com.nimbusds.oauth2.sdk.AuthorizationSuccessResponse;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.ServletUtils;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.HttpRequestHandler;

public class OAuthAuthCodeRequestHandler implements HttpRequestHandler {
  public static final Logger LOG = LoggerFactory.getLogger(OAuthAuthCodeRequestHandler.class);
  private final FeatureToggleClient featureToggleClient;
  /**
   * Handlers are checked in list order, so when several support the same client id the earliest
   * one wins.
   */
  private final List<AuthCodeRequestClientHandler> authCodeRequestClientHandlers;
  private final TokenFamilyManager tokenFamilyManager;
  private final ProcessMiningFrontEndClientConfig frontEndClientConfig;
  private final OAuthAuthCodeAuditLogger oAuthAuthCodeAuditLogger;

  public OAuthAuthCodeRequestHandler(
      FeatureToggleClient featureToggleClient,
      List<AuthCodeRequestClientHandler> authCodeRequestClientHandlers,
      TokenFamilyManager tokenFamilyManager,
      ProcessMiningFrontEndClientConfig frontEndClientConfig,
      OAuthAuthCodeAuditLogger oAuthAuthCodeAuditLogger) {
    this.featureToggleClient = featureToggleClient;
    this.authCodeRequestClientHandlers = authCodeRequestClientHandlers;
    this.tokenFamilyManager = tokenFamilyManager;
    this.frontEndClientConfig = frontEndClientConfig;
    this.oAuthAuthCodeAuditLogger = oAuthAuthCodeAuditLogger;
  }

  /**
   * Example request:
   * <pre>
   * {@code
   *   /suite/oauth/authorize
   *     ?response_type=code
   *     &client_id=s6BhdRkqt3
   *     &state=xyz
   *     &redirect_uri=https%3A%2F%2Fclient%2Eexample%2Ecom%2Fcb
   * }
   * </pre>
   * <p>
   * The client handler that supports the requested client id decides whether authorization is granted.
   *
   * @param request  HTTP request using the OAuth 2.0 Auth Code Grant.
   *                 The incoming request must be a standard GET request with the following query parameters:
   *                 <ul>
   *                   <li>response_type
   *                   (required on incoming request and must be fixed to "code")</li>
   *                   <li>client_id (required)</li>
   *                   <li>code_challenge</li>
   *                   <li>code_challenge_method</li>
   *                   <li>state (recommended)</li>
   *                   <li>redirect_uri (required if client has not defined)</li>
   *                 </ul>
   * @param response HTTP response
   * @throws IOException Error when creating HTTP request or writing to the redirect uri
   *                     or if the redirect uri is invalid.
   */
  public void handleRequest(
      HttpServletRequest request,
      HttpServletResponse response) throws IOException {
    // The opt-in gate runs before any parsing, so a customer who has not opted in gets a 403
    // regardless of the request's contents.
    if (!frontEndClientConfig.isCustomerOptedIntoUnifiedMining()) {
      LOG.warn("Customer is not opted into unified mining.");
      response.sendError(HttpStatus.FORBIDDEN.value());
      oAuthAuthCodeAuditLogger.log(
          OAuthAuthCodeAuditEvent.AUTH_CODE_GENERATION_FAILED, request.getRemoteAddr());
      return;
    }

    // Only a method string equal to HttpMethod.GET's text passes; anything else, such as POST,
    // gets a 400 and a failed audit event.
    if (!HttpMethod.GET.toString().equals(request.getMethod())) {
      response.sendError(HttpStatus.BAD_REQUEST.value());
      LOG.warn(
          "The OAuth authorize endpoint only accepts GET requests, received: {}",
          request.getMethod());
      oAuthAuthCodeAuditLogger.log(
          OAuthAuthCodeAuditEvent.AUTH_CODE_GENERATION_FAILED, request.getRemoteAddr());
      return;
    }

    AuthorizationRequest authorizationRequest;
    try {
      // Nimbus turns the servlet query into an AuthorizationRequest and throws ParseException when
      // required parameters such as response_type or client_id are missing. That case is answered
      // with a plain 400 rather than a redirect.
      HTTPRequest httpRequest = ServletUtils.createHTTPRequest(request);
      authorizationRequest = AuthorizationRequest.parse(httpRequest);
    } catch (ParseException e) {
      AuthzServerUtils.sendAuthzRequestErrorWithoutRedirect(response, LOG, "Error parsing authorization request.", e);
      oAuthAuthCodeAuditLogger.log(
          OAuthAuthCodeAuditEvent.AUTH_CODE_GENERATION_FAILED, request.getRemoteAddr());
      return;
    }

    final String clientId = authorizationRequest.getClientID().getValue();
    Optional<AuthCodeRequestClientHandler> optionalAuthCodeRequestClientHandler =
        authCodeRequestClientHandlers.stream()
            .filter(h -> h.supportsClient(clientId)).findFirst();
    if (!optionalAuthCodeRequestClientHandler.isPresent()) {
      AuthzServerUtils.sendAuthzRequestErrorWithoutRedirect(response, LOG, "Client id {} was not configured "
          + "for auth code grant flow.", clientId);
      oAuthAuthCodeAuditLogger.log(
          OAuthAuthCodeAuditEvent.AUTH_CODE_GENERATION_FAILED, request.getRemoteAddr());
      return;
    }

    final AuthCodeRequestClientHandler authCodeRequestClientHandler = optionalAuthCodeRequestClientHandler.get();
    final Optional<GrantedAuthorization> optionalGrantedAuthorization =
        authCodeRequestClientHandler.authorize(authorizationRequest, response);

    // An empty result may mean the client handler has already written its own response, such as a
    // redirect, so this branch writes nothing and only logs.
    if (!optionalGrantedAuthorization.isPresent()) {
        // If user is not granted authorization, the authorization handler may send a response back
        LOG.debug("Handler for client {} was not able to grant authorization.", clientId);
        oAuthAuthCodeAuditLogger.log(
            OAuthAuthCodeAuditEvent.AUTH_CODE_GENERATION_FAILED, request.getRemoteAddr());
        return;
    }

    final GrantedAuthorization grantedAuthorization = optionalGrantedAuthorization.get();
    // The redirect URI is taken from the granted authorization, not from the request; when it is
    // absent, both locals stay null and null is what reaches the audit log and the success
    // response.
    Optional<URI> redirectURIOpt = grantedAuthorization.getRedirectURI();
    String redirectURIAsString = null;
    URI redirectURI = null;
    if (redirectURIOpt.isPresent()) {
      redirectURI = redirectURIOpt.get();
      redirectURIAsString = redirectURI.toString();
    }

    String userUuid = grantedAuthorization.getUserUuid();
    try {
        // Any exception from code creation through sendRedirect is handled by the catch below.
        String authCode = tokenFamilyManager.createAuthCode(grantedAuthorization);
        // The hash is computed only when debug logging is on, and only its SHA-256 hex appears in
        // the log, never the code itself.
        if (LOG.isDebugEnabled()) {
          String authCodeHash = AuthzServerUtils.getAuthCodeHash(authCode);
          LOG.debug("Generated auth code {} (hash) for user uuid {} and client {}.",
                authCodeHash, userUuid, clientId);
        }
        // The null access token means only a code is returned. State and response mode are echoed
        // from the original request, so a request sent with state=xyz gets back state=xyz
        // alongside the code.
        AuthorizationSuccessResponse successResponse = new AuthorizationSuccessResponse(
            redirectURI,
            new AuthorizationCode(authCode),
            null,
            authorizationRequest.getState(),
            authorizationRequest.getResponseMode()
        );
        // The success audit event is written only after sendRedirect returns without throwing.
        response.sendRedirect(successResponse.toURI().toString());
        oAuthAuthCodeAuditLogger.log(
            userUuid,
            OAuthAuthCodeAuditEvent.AUTH_CODE_RETURNED,
            redirectURIAsString,
            request.getRemoteAddr());
    } catch (Exception e) {
      // The catch-all turns any failure into a 500 plus a failed audit event that still carries
      // the user UUID and the redirect URI known by this point.
      LOG.error("Unexpected error attempting to generate auth code for user uuid {} and client {}", userUuid, clientId, e);
      response.sendError(HttpStatus.INTERNAL_SERVER_ERROR.value());
      oAuthAuthCodeAuditLogger.log(
          userUuid,
          OAuthAuthCodeAuditEvent.AUTH_CODE_GENERATION_FAILED,
          redirectURIAsString,
          request.getRemoteAddr());
    }
  }
}
