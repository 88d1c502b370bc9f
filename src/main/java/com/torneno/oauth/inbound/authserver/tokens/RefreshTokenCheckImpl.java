/*
 * Decides whether a refresh token may be used by running checks in a fixed order: a non-empty user
 * UUID, a UUID that still resolves to a username that passes UserCheck, a live session for the
 * grant's session id, and token claims whose aud, iss and sub match the base URI and user UUID.
 * The first check that fails logs a message and returns false. Signature verification is not done
 * here; RefreshTokenFactoryImpl.parse performs it.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.core.expr.portable.string.Strings;
import com.torneno.oauth.inbound.AppianSessionRegistryAdapter;
import com.torneno.oauth.inbound.OAuthUserService;
import com.torneno.oauth.inbound.SuiteConfigurationAdapter;
import com.torneno.oauth.inbound.authserver.GrantedAuthorization;
import com.torneno.oauth.inbound.authserver.clients.UserCheck;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.proc.BadJWTException;
import com.nimbusds.jwt.proc.DefaultJWTClaimsVerifier;
import com.nimbusds.jwt.proc.JWTClaimsSetVerifier;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.session.SessionInformation;

public class RefreshTokenCheckImpl implements TokenCheck<JWTClaimsSet> {
  private static final Logger LOG = LoggerFactory.getLogger(RefreshTokenCheckImpl.class);
  private final AppianSessionRegistryAdapter appianSessionRegistry;
  private final UserCheck userCheck;
  private final SuiteConfigurationAdapter suiteConfiguration;
  private final OAuthUserService userService;

  public RefreshTokenCheckImpl(final AppianSessionRegistryAdapter appianSessionRegistry,
                               final UserCheck userCheck,
                               final SuiteConfigurationAdapter suiteConfiguration,
                               final OAuthUserService userService) {
    this.appianSessionRegistry = appianSessionRegistry;
    this.userCheck = userCheck;
    this.suiteConfiguration = suiteConfiguration;
    this.userService = userService;
  }

  @Override
  public boolean isAuthorized(final Token<JWTClaimsSet> refreshToken, final GrantedAuthorization grantedAuthorization) {
    final String userUuid = grantedAuthorization.getUserUuid();

    // Rejected before any lookup, because every later check depends on the UUID.
    if (Strings.isNullOrEmpty(userUuid)) {
      LOG.warn("Invalid user UUID. User UUID cannot be null or empty.");
      return false;
    }

    if (!isUserAuthorized(userUuid)) return false;

    if (!isUserSessionValid(grantedAuthorization)) return false;

    if (!verifyRefreshToken(refreshToken, userUuid)) return false;

    return true;
  }

  private boolean isUserSessionValid(final GrantedAuthorization grantedAuthorization) {
    Optional<String> sessionId = grantedAuthorization.getSessionId();

    if (!sessionId.isPresent()) {
      LOG.error("Unexpected, No session id was set for associated user uuid {} .", grantedAuthorization.getUserUuid());
      return false;
    }

    SessionInformation sessionInformation = appianSessionRegistry.getSessionInformation(sessionId.get());

    // A null entry means the registry has no such session, and an expired flag means the session
    // was invalidated; either one forces reauthorization.
    if (sessionInformation == null || sessionInformation.isExpired()){
      LOG.warn("Session not found or expired. User will need to reauthorize.");
      return false;
    }
    return true;
  }

  private boolean isUserAuthorized(final String userUuid) {
    // The lookup yields the user UUID itself when no matching username is found
    String username = userService.getUsernameFromUuidAsAdmin(userUuid);

    // Equality with the input therefore means no user was found, so the check fails before
    // UserCheck is consulted.
    if (userUuid.equals(username)) {
      LOG.error("Username for user UUID {} not found.", userUuid);
      return false;
    }

    if (!userCheck.isUserAuthorized(username)) {
      LOG.debug("User with user UUID {} is not authorized.", userUuid);
      return false;
    }
    return true;
  }

  private boolean verifyRefreshToken(Token<JWTClaimsSet> token, String userUuid) {
    final JWTClaimsSet actualClaimsSet = token.get();
    try {
      final JWTClaimsSet expectedClaims = new JWTClaimsSet.Builder()
          .audience(suiteConfiguration.getBaseUri())
          .issuer(suiteConfiguration.getBaseUri())
          .subject(userUuid)
          .build();
      // The verifier matches the token's aud, iss and sub against these values and applies its
      // expiry and not-before checks; the null second argument adds no further required claims.
      final JWTClaimsSetVerifier claimsVerifier = new DefaultJWTClaimsVerifier(expectedClaims, null);
      // A mismatch or a missing claim throws BadJWTException, which is turned into false below.
      claimsVerifier.verify(actualClaimsSet, null);
    } catch (BadJWTException e) {
      LOG.error("Claims in refresh token '{}' were missing or incorrect.", actualClaimsSet.getJWTID(), e);
      return false;
    }

    return true;
  }
}
