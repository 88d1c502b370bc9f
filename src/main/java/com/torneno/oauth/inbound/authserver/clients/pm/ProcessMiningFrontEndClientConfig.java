/*
 * Settings for the process mining front-end client: client id, registered redirect URI, opt-in
 * flag, token lifetimes, audience and redirect URI validation.
 */
package com.torneno.oauth.inbound.authserver.clients.pm;

import java.net.URI;

public interface ProcessMiningFrontEndClientConfig {

  String getClientId();
  URI getRegisteredRedirectUri();

  boolean isCustomerOptedIntoUnifiedMining();

  int getAccessTokenExpirationInSecs();
  int getRefreshTokenExpirationInSecs();
  int getAuthCodeExpirationInSecs();
  int getTokenFamilyMaintenanceWindowCadenceInMins();
  String getAudience();
  boolean isRedirectUriValid(URI redirectUri);
}
