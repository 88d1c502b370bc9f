/*
 * Serves the OAuth 2.0 token endpoint: it accepts only POST, parses the servlet request into a
 * nimbus TokenRequest, and hands it to the first registered strategy whose supports(TokenRequest)
 * returns true, and that strategy writes the response itself. When no strategy accepts the
 * request, a second pass by grant type alone decides between an invalid-request error and an
 * unsupported-grant-type error. Every exception raised along the way ends in the single catch
 * block, which builds an error response through the response generator and records a failure
 * metric.
 */
package com.torneno.oauth.inbound.token;

import com.torneno.core.expr.portable.cdt.HttpMethod;
import com.torneno.oauth.inbound.OAuthTokenResponseGenerator;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidRequestException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthUnsupportedGrantTypeException;
import com.torneno.oauth.inbound.exceptions.OAuthException;
import com.torneno.oauth.inbound.monitor.OAuthAccessTokenResponseLogger;
import com.torneno.oauth.inbound.monitor.OAuthInboundEvent;
import com.torneno.oauth.inbound.monitor.OAuthInboundProductMetricsLogger;
import com.nimbusds.oauth2.sdk.ErrorObject;
import com.nimbusds.oauth2.sdk.GrantType;
import com.nimbusds.oauth2.sdk.OAuth2Error;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.http.HTTPRequest;
import com.nimbusds.oauth2.sdk.http.ServletUtils;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.HttpRequestHandler;

public class OAuthTokenRequestHandler implements HttpRequestHandler {
  private static final Logger LOG = LoggerFactory.getLogger(OAuthTokenRequestHandler.class);

  private final List<OAuthTokenRequestHandlerStrategy> oAuthTokenRequestHandlerStrategyList;
  private final OAuthTokenResponseGenerator oAuthTokenResponseGenerator;
  private final OAuthInboundProductMetricsLogger oAuthInboundProductMetricsLogger;

  public OAuthTokenRequestHandler(List<OAuthTokenRequestHandlerStrategy> oAuthTokenRequestHandlerStrategyList,
      OAuthTokenResponseGenerator oAuthTokenResponseGenerator, OAuthInboundProductMetricsLogger oAuthInboundProductMetricsLogger) {
    this.oAuthTokenRequestHandlerStrategyList = oAuthTokenRequestHandlerStrategyList;
    this.oAuthTokenResponseGenerator = oAuthTokenResponseGenerator;
    this.oAuthInboundProductMetricsLogger = oAuthInboundProductMetricsLogger;
  }

  @Override
  public void handleRequest(final HttpServletRequest request, final HttpServletResponse response) throws IOException {
    // The start time feeds both the response-time log on success and the elapsed time passed along
    // with errors.
    long startTime = System.currentTimeMillis();
    // Declared outside the try so the error path can report it; it stays null when the failure
    // happens before the request is parsed, and the error response is then built without a grant
    // type.
    GrantType grantType = null;

    try {
      // The comparison with the POST constant is case-sensitive, and any other method is rejected
      // before the body is parsed.
      if (!HttpMethod.POST.value().equals(request.getMethod())) {
        LOG.error("Only POST is allowed as HTTP request method for token endpoint. Given: {}", request.getMethod());
        throw new OAuthInvalidRequestException("The HTTP request method must be POST");
      }

      HTTPRequest httpRequest = ServletUtils.createHTTPRequest(request);
      TokenRequest tokenRequest = getTokenRequest(httpRequest);
      grantType = tokenRequest.getAuthorizationGrant().getType();

      // Strategies are tried in list order and the first match wins, so if two strategies accept
      // the same request, the one earlier in the injected list handles it.
      Optional<OAuthTokenRequestHandlerStrategy> oAuthTokenRequestHandlerStrategyOpt = oAuthTokenRequestHandlerStrategyList.stream()
          .filter(strategy -> {
            try {
              return strategy.supports(tokenRequest);
            } catch (OAuthException e) {
              // The lambda can't throw the checked OAuthException, so it is wrapped; the outer
              // catch then receives a RuntimeException whose cause is the original error.
              throw new RuntimeException(e);
            }
          })
          .findFirst();

      if (!oAuthTokenRequestHandlerStrategyOpt.isPresent()) {
        // Copied into an effectively final local so the lambda below can capture it.
        final GrantType finalGrantType = grantType;
        Optional<OAuthTokenRequestHandlerStrategy> supportedGrantOpt = oAuthTokenRequestHandlerStrategyList.stream()
            .filter(strategy -> {
              return strategy.supports(finalGrantType);
            })
            .findFirst();

        // A strategy exists for this grant type but none accepted the full request, so the error
        // blames the other parameters rather than the grant type.
        if (supportedGrantOpt.isPresent()) {
          LOG.error("We found supported grant types but other request parameters couldn't be used "
              + "to narrow down a strategy to use.");
          throw new OAuthInvalidRequestException("Invalid token request.");
        }

        LOG.error("Didn't find any supported strategy for incoming token request of grant type: {}.", grantType);
        throw new OAuthUnsupportedGrantTypeException(grantType + " grant is not supported.");
      }

      OAuthTokenRequestHandlerStrategy oAuthTokenRequestHandlerStrategy = oAuthTokenRequestHandlerStrategyOpt.get();
      oAuthTokenRequestHandlerStrategy.handle(httpRequest, tokenRequest, response);

      // Reached only when handle returns normally; a failed request reports its elapsed time
      // through the error path instead.
      OAuthAccessTokenResponseLogger.logResponseTime(System.currentTimeMillis() - startTime);
    } catch (Exception e) {
      String msg = "Error while handling token generation request. Error: {}";

      // The stack trace is logged only when debug logging is on; otherwise only the message is
      // logged.
      if (LOG.isDebugEnabled()) {
        LOG.error(msg, e.getMessage(), e);
      } else {
        LOG.error(msg, e.getMessage());
      }

      // Every failure ends here, including a wrong method, a parse error, a missing strategy and
      // an exception from the strategy.
      oAuthTokenResponseGenerator.applyErrorToResponse(e, response, System.currentTimeMillis() - startTime,
          grantType);
      oAuthInboundProductMetricsLogger.logEvent(OAuthInboundEvent.AUTH_SERVER_FAILURE);
    }
  }

  /**
   * Turns nimbus parse failures into this endpoint's exceptions: an unsupported_grant_type code
   * becomes an unsupported-grant-type exception, any other error object becomes an invalid request
   * carrying its description, and a failure with no error object becomes an invalid request
   * carrying the exception message.
   */
  private TokenRequest getTokenRequest(HTTPRequest httpRequest) throws OAuthException {
    TokenRequest tokenRequest;

    try {
      // Creates a TokenRequest object parsing an OAuth 2.0 token request
      // Validates request syntax and parameters, not grant type support
      tokenRequest = TokenRequest.parse(httpRequest);
    } catch (ParseException e) {
      ErrorObject errorObject = e.getErrorObject();
      if (errorObject != null) {
        if (OAuth2Error.UNSUPPORTED_GRANT_TYPE.getCode().equals(errorObject.getCode())) {
          LOG.error("Grant type not recognized by OAuth spec.");
          throw new OAuthUnsupportedGrantTypeException("Unsupported grant type.");
        } else {
          throw new OAuthInvalidRequestException(errorObject.getDescription(), e);
        }
      } else {
        throw new OAuthInvalidRequestException(e.getMessage(), e);
      }
    }

    return tokenRequest;
  }
}
