/*
 * Reads the process mining front-end OAuth client's settings from the conf.iam.pm resource bundle,
 * with a default for each key, and validates redirect URIs supplied in requests. Validation
 * rejects a null URI, rejects non-https schemes unless the engineering feature toggle is on, and
 * then accepts only an exact match with the registered redirect URI. Every getter reads its key
 * through the inherited configuration methods each time it is called.
 */
package com.torneno.oauth.inbound.authserver.clients.pm;

import com.torneno.common.config.AbstractConfiguration;
import com.torneno.oauth.inbound.authserver.AuthzServerCommon;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;

import java.net.URI;
import java.net.URISyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessMiningFrontEndClientConfiguration extends AbstractConfiguration implements
    ProcessMiningFrontEndClientConfig {
  private static final Logger LOG = LoggerFactory.getLogger(ProcessMiningFrontEndClientConfiguration.class);

  private static final String RESOURCE_BUNDLE = "conf.iam.pm";

  private static final String CLIENT_ID_KEY = "unifiedMiningPmClientId";
  private static final String AUDIENCE_KEY = "unifiedMiningPmAudience";
  private static final String REGISTERED_REDIRECT_URI = "unifiedMiningPmRedirectUri";
  private static final String CUSTOMER_OPTED_INTO_UNIFIED_MINING_KEY = "customerOptedIntoUnifiedMining";

  private static final String ACCESS_TOKEN_EXPIRATION_SECONDS_KEY = "accessTokenExpirationInSeconds";
  private static final String REFRESH_TOKEN_EXPIRATION_SECONDS_KEY = "refreshTokenExpirationInSeconds";
  private static final String AUTH_CODE_EXPIRATION_SECONDS_KEY = "authCodeExpirationInSeconds";

  private static final String MAINTENANCE_WINDOW_CADENCE_MINUTES_KEY = "tokenFamilyMaintenanceWindowCadenceInMinutes";
  private static final String HTTPS_SCHEME = "https";

  private final FeatureToggleConfiguration featureToggleConfiguration;

  public ProcessMiningFrontEndClientConfiguration() {
    super(RESOURCE_BUNDLE, true);
    // Fetched once here and consulted by every scheme check.
    this.featureToggleConfiguration = ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class);
  }

  @Override
  public boolean isRedirectUriValid(URI uriFromRequest) {
    if (uriFromRequest == null) {
      LOG.error("Redirect uri cannot be null.");
      return false;
    }

    if (!isHttpsOrEngineering(uriFromRequest)) {
      LOG.error("Uri {} does NOT start with https for client {}", uriFromRequest, getClientId());
      return false;
    }

    URI registeredRedirectUri = getRegisteredRedirectUri();
    // URI.equals compares components exactly, so a path that differs only by a trailing slash, or
    // an added query, fails the match.
    if (uriFromRequest.equals(registeredRedirectUri)) {
      return true;
    }

    LOG.error("Redirect uri {} did not match with one registered {}", uriFromRequest, registeredRedirectUri);
    return false;
  }

  @Override
  public String getClientId() {
    // An unset client id yields an empty string, not null.
    return getString(CLIENT_ID_KEY, "");
  }

  @Override
  public URI getRegisteredRedirectUri() {
    // An unset value gives the empty string, which parses to an empty URI with no scheme, so it
    // can never equal a request URI that passed the https check.
    String uriAsString = getString(REGISTERED_REDIRECT_URI, "");
    try {
      return new URI(uriAsString);
    } catch (URISyntaxException e) {
      LOG.error("Invalid PM redirect URI registered.", e);
      // A malformed registered value surfaces as an unchecked exception to the caller, including
      // isRedirectUriValid.
      throw new RuntimeException(e);
    }
  }

  @Override
  public boolean isCustomerOptedIntoUnifiedMining() {
    // Defaults to true when the key is absent, so a customer counts as opted in unless configured
    // otherwise.
    return getBoolean(CUSTOMER_OPTED_INTO_UNIFIED_MINING_KEY, true);
  }

  @Override
  public int getAccessTokenExpirationInSecs() {
    // Each expiration getter falls back to the shared authorization server default when its key is
    // unset.
    return getInt(ACCESS_TOKEN_EXPIRATION_SECONDS_KEY, AuthzServerCommon.DEFAULT_ACCESS_TOKEN_EXPIRATION_IN_SECONDS);
  }

  @Override
  public int getRefreshTokenExpirationInSecs() {
    return getInt(REFRESH_TOKEN_EXPIRATION_SECONDS_KEY, AuthzServerCommon.DEFAULT_REFRESH_TOKEN_EXPIRATION_IN_SECONDS);
  }

  @Override
  public int getAuthCodeExpirationInSecs() {
    return getInt(AUTH_CODE_EXPIRATION_SECONDS_KEY, AuthzServerCommon.DEFAULT_AUTH_CODE_EXPIRATION_IN_SECONDS);
  }

  @Override
  public int getTokenFamilyMaintenanceWindowCadenceInMins() {
    return getInt(MAINTENANCE_WINDOW_CADENCE_MINUTES_KEY, AuthzServerCommon.DEFAULT_TOKEN_FAMILY_MAINTENANCE_WINDOW_CADENCE_IN_MINUTES);
  }

  @Override
  public String getAudience() {
    return getString(AUDIENCE_KEY, AuthzServerCommon.DEFAULT_PROCESS_MINING_AUDIENCE);
  }

  private boolean isHttpsOrEngineering(URI uri) {
    if (null == uri) {
      LOG.error("Redirect URI is null");
      return false;
    }
    String scheme = uri.getScheme();
    // equalsIgnoreCase accepts any casing of https, and a null scheme compares unequal. So a
    // missing or other scheme passes only when engineering features are enabled.
    if (!HTTPS_SCHEME.equalsIgnoreCase(scheme) && !featureToggleConfiguration.enableAppianEngineeringFeatures()) {
      LOG.error("Redirect URI is non-Engineering and REQUIRED to be HTTPS. The Redirect URI provided is: {}", uri.toString());
      return false;
    }
    return true;
  }
}
