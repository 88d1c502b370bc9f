/*
 * Takes a bearer token from the Authorization header and returns it only when it parses as a
 * signed JWT with an accepted issuer and a non-empty audience claim. Any parse failure or failed
 * claim check gives an empty Optional rather than an exception. Whether the issuer is accepted
 * depends on the suite base URI and a feature toggle, both read on every call.
 */
package com.torneno.oauth.inbound.token;

import com.torneno.features.FeatureToggleClient;
import com.torneno.oauth.inbound.SuiteConfigurationAdapter;
import com.nimbusds.jwt.SignedJWT;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.token.BearerAccessToken;

import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceServerTokenServiceImpl implements ResourceServerTokenService {
  private static final Logger LOG = LoggerFactory.getLogger(ResourceServerTokenServiceImpl.class);

  private final SuiteConfigurationAdapter suiteConfiguration;
  private final FeatureToggleClient featureToggleClient;

  public ResourceServerTokenServiceImpl(SuiteConfigurationAdapter suiteConfiguration,
      FeatureToggleClient featureToggleClient) {
    this.suiteConfiguration = suiteConfiguration;
    this.featureToggleClient = featureToggleClient;
  }

  @Override
  public Optional<String> getQualifiedAccessToken(HttpServletRequest request) {
    try {
      // A header that BearerAccessToken can't parse goes to the first catch; a token value that
      // isn't a signed JWT goes to the second.
      BearerAccessToken bearerAccessToken = BearerAccessToken.parse(request.getHeader("Authorization"));
      String accessToken = bearerAccessToken.getValue();
      SignedJWT signedJWT = SignedJWT.parse(accessToken);
      String issuer = signedJWT.getJWTClaimsSet().getIssuer();
      if (!isIssuerValid(issuer)) {
        LOG.debug("Issuer was not set or was not an expected value, parsed issuer: {}", issuer);
        return Optional.empty();
      }
      List<String> audience = signedJWT.getJWTClaimsSet().getAudience();
      // Both a null list and an empty list are rejected, so a token with no aud claim never
      // qualifies.
      if (audience == null || audience.isEmpty()) {
        LOG.debug("Audience was not set");
        return Optional.empty();
      }

      return Optional.of(accessToken);
    } catch (ParseException e) {
      LOG.debug("Unable to parse web api request for access token.", e);
    } catch (java.text.ParseException e) {
      LOG.debug("Access token is not a valid SignedJWT.", e);
    }

    return Optional.empty();
  }

  /**
   * Our self Issuer id is the same of the suite BaseUri except when third party inbound is enabled
   */
  private boolean isIssuerValid(String issuer) {
    // Example: an issuer equal to the base URI passes; a different non-empty issuer passes only
    // while the third-party toggle is enabled; a null or empty issuer always fails before the
    // toggle is read.
    return issuer != null && !issuer.isEmpty()
        // Validate if equal to self
        && (issuer.equals(suiteConfiguration.getBaseUri())
        // or allow others when 3rd party inbound FT is on
        || featureToggleClient.isFeatureEnabled("ae.integration-services.third-party-oauth-inbound"));
  }
}
