/*
 * Verifies a third-party access token against the active configuration that matches its issuer and
 * client-id claim, and maps that configuration to a service account username. The matching
 * configuration is looked up lazily and cached in a field, so verify and resolveUsername share one
 * lookup per instance. Keys come either from an uploaded JWK set document or from a remote JWK set
 * URI. Verification failures are logged with a timing metric and reported as false, while username
 * failures throw.
 */
package com.torneno.oauth.inbound.token;

import com.torneno.access.ServiceAccountMembershipCheck;
import com.torneno.exceptions.InboundAuthenticationException;
import com.torneno.oauth.inbound.DocumentRetrievalService;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidServiceAccountException;
import com.torneno.oauth.inbound.monitor.ThirdPartyOAuthInboundPerformanceMetricsLogger;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDaoService;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigEntity;
import com.torneno.oauth.inbound.resourceserver.exceptions.AccessTokenAuthenticationException;
import com.torneno.security.auth.InboundAuthUserService;
import com.torneno.security.auth.ServiceAccountStatus;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.source.ImmutableJWKSet;
import com.nimbusds.jose.jwk.source.JWKSource;
import com.nimbusds.jose.jwk.source.RemoteJWKSet;
import com.nimbusds.jose.proc.JWSKeySelector;
import com.nimbusds.jose.proc.JWSVerificationKeySelector;
import com.nimbusds.jose.util.DefaultResourceRetriever;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.proc.ConfigurableJWTProcessor;
import com.nimbusds.jwt.proc.DefaultJWTClaimsVerifier;
import com.nimbusds.jwt.proc.DefaultJWTProcessor;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThirdPartyAuthzOAuthTokenData extends SignedJWTOAuthTokenData {
  private static final Logger LOG = LoggerFactory.getLogger(ThirdPartyAuthzOAuthTokenData.class);
  /**
   * Both timeouts are in milliseconds, so a remote JWK set fetch waits at most 5 seconds to
   * connect and 5 seconds for each read.
   */
  public static final int TPO_HTTP_CONNECT_TIMEOUT = 5_000;
  public static final int TPO_HTTP_READ_TIMEOUT = 5_000;

  private final ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService;
  private final DocumentRetrievalService documentRetrievalService;
  private final InboundAuthUserService userService;
  private final ServiceAccountMembershipCheck serviceAccountMembershipCheck;
  private ThirdPartyOAuthConfigEntity thirdPartyOAuthConfigEntity;
  /**
   * Set by getJWKSource to "upload" or "uri" and used as a metric label; it stays null when
   * verification fails before a key source is chosen.
   */
  private String jwkSourceType;

  public ThirdPartyAuthzOAuthTokenData(String accessToken, ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService,
      DocumentRetrievalService documentRetrievalService, InboundAuthUserService userService, ServiceAccountMembershipCheck serviceAccountMembershipCheck) {
    super(accessToken);
    this.thirdPartyOAuthConfigDaoService = thirdPartyOAuthConfigDaoService;
    this.documentRetrievalService = documentRetrievalService;
    this.userService = userService;
    this.serviceAccountMembershipCheck = serviceAccountMembershipCheck;
  }

  @Override
  public boolean verify() {
    long startTime = System.currentTimeMillis();
    try {
      // If no configuration matches, the exception is caught below and verify returns false.
      getConfig();
      // validate against the JWKSet of the matching config
      startTime = System.currentTimeMillis();
      ConfigurableJWTProcessor jwtProcessor = new DefaultJWTProcessor();
      JWKSource keySource = getJWKSource();

      // Key selector for the JWS algorithm declared in the token header
      JWSKeySelector keySelector = new JWSVerificationKeySelector(signedJWT.getHeader().getAlgorithm(), keySource);

      jwtProcessor.setJWSKeySelector(keySelector);

      // Require the configured issuer and audience, and an expiration claim
      jwtProcessor.setJWTClaimsSetVerifier(new DefaultJWTClaimsVerifier(
          new JWTClaimsSet.Builder()
              .issuer(thirdPartyOAuthConfigEntity.getIssuer())
              .audience(thirdPartyOAuthConfigEntity.getAudience())
              .build(),
          new HashSet(Arrays.asList("exp"))));

      // Throws on a bad signature, on no usable key, or on a failed claims check; null is passed
      // as the security context.
      jwtProcessor.process(signedJWT, null);
      ThirdPartyOAuthInboundPerformanceMetricsLogger
          .logJWKValidationTime("validation_success", jwkSourceType, System.currentTimeMillis() - startTime);
      LOG.debug("Verification successful with the config which having client id: {} and issuer: {}",
          getClientId(),
          getIssuer());

      return true;
    } catch (Exception e) {
      ThirdPartyOAuthInboundPerformanceMetricsLogger
          .logJWKValidationTime("validation_failure", jwkSourceType, System.currentTimeMillis() - startTime);
      LOG.error("Failed to verify the access token from issuer : {}", getIssuer(), e);
      return false;
    }
  }

  /**
   * Resolves and validates the service account username of the config matching the access token.
   *
   * @return username of the service account
   */
  @Override
  public String resolveUsername() {
    String svcAccUsername;
    try {
      // Loads or reuses the cached configuration; if none matches, the generic catch below
      // rethrows the error as a RuntimeException.
      getConfig();
      svcAccUsername = userService.getUsernameFromId(thirdPartyOAuthConfigEntity.getServiceAccountId());
    } catch (InboundAuthenticationException e) {
      LOG.error("Unable to retrieve username from the Service Account ID: {}",
          thirdPartyOAuthConfigEntity.getServiceAccountId(), e);
      throw new AccessTokenAuthenticationException(e);
    } catch (Exception e) {
      LOG.error("Unexpected error while retrieving username the Service Account ID: {}",
          thirdPartyOAuthConfigEntity == null ? null : thirdPartyOAuthConfigEntity.getServiceAccountId(), e);
      throw new RuntimeException(e);
    }

    // Only a VALID status is accepted; any other status raises an authentication error wrapping an
    // invalid-service-account exception.
    ServiceAccountStatus status = serviceAccountMembershipCheck.getServiceAccountStatus(svcAccUsername);
    if (status != ServiceAccountStatus.VALID) {
      LOG.error("Invalid service account  {} found in access token. Status: {}", svcAccUsername, status);
      throw new AccessTokenAuthenticationException(new OAuthInvalidServiceAccountException());
    }

    LOG.debug("Successfully resolved the Service Account Username: {}", svcAccUsername);
    return svcAccUsername;
  }

  /**
   * Precondition: getConfig must already have filled the cached configuration, as verify does,
   * because the source type is read from that field.
   */
  public JWKSource getJWKSource() throws Exception {
    if (thirdPartyOAuthConfigEntity.getJwkSetSourceType().equals("upload")) {
      jwkSourceType = "upload";
      // The stored file id is parsed as a Long, so a non-numeric value throws
      // NumberFormatException, which verify catches.
      Long jwkSetFileId = Long.valueOf(thirdPartyOAuthConfigEntity.getJwkSetFileId());
      File docFile = documentRetrievalService.getDocumentFile(jwkSetFileId);
      LOG.debug("Successfully fetched the document - {}", jwkSetFileId);

      JWKSet jwkSet = JWKSet.load(docFile);
      return new ImmutableJWKSet<>(jwkSet);
    } else if (thirdPartyOAuthConfigEntity.getJwkSetSourceType().equals("uri")) {
      jwkSourceType = "uri";
      // The remote set is fetched through the logging retriever, and the retriever's last argument
      // caps the response at 50 * 1024 = 51200 bytes.
      return new RemoteJWKSet(new URL(thirdPartyOAuthConfigEntity.getJwkSetUri()),
          new ResourceRetrieverLogDecorator(new DefaultResourceRetriever(TPO_HTTP_CONNECT_TIMEOUT, TPO_HTTP_READ_TIMEOUT, 50 * 1024)));
    }

    LOG.error("Unrecognized source type for issuer: {}", getIssuer());
    throw new RuntimeException(String.format("Unrecognized source type for issuer %s", getIssuer()));
  }

  private ThirdPartyOAuthConfigEntity getConfig() throws Exception {
    if (thirdPartyOAuthConfigEntity != null) {
      return thirdPartyOAuthConfigEntity;
    }

    // A configuration matches when the token claim named by its client id mapping equals its
    // client id; for example, a mapping of "azp" with client id "abc" matches a token whose azp
    // claim is "abc". The first match in the returned order is cached.
    Optional<ThirdPartyOAuthConfigEntity> configEntity = thirdPartyOAuthConfigDaoService.getAllActiveConfigsByIssuer(getIssuer()).stream()
        .filter(config -> Objects.equals(jwtClaimsSet.getClaim(config.getClientIdMapping()), config.getClientId()))
        .findFirst();

    if (!configEntity.isPresent()) {
      LOG.error("There is no existing config associated with the issuer: {}", getIssuer());
      throw new Exception("There is no existing config associated with the issuer: " + getIssuer());
    }

    thirdPartyOAuthConfigEntity = configEntity.get();
    LOG.debug("Found an existing config associated with the client id: {} and issuer: {}",
        thirdPartyOAuthConfigEntity.getClientId(),
        getIssuer());

    return thirdPartyOAuthConfigEntity;
  }

  /**
   * Goes through getConfig, so the first call may query the configurations and throws when none
   * matches.
   */
  public String getClientId() throws Exception {
    return getConfig().getClientId();
  }
}
