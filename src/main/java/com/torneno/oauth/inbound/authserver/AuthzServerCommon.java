/*
 * Shared constants for the authorization server: default lifetimes for access tokens, refresh
 * tokens and auth codes, clock skew allowance, maintenance cadence, audience and a claim key.
 */
package com.torneno.oauth.inbound.authserver;

public final class AuthzServerCommon {

  /**
   * Key of the boolean feature toggle for advanced role maps in process mining.
   */
  public static final String PM_ADVANCED_ROLE_MAPS_FEATURE_TOGGLE_KEY = "ae.iam.advanced-role-maps-for-process-mining";
  public static final int DEFAULT_ACCESS_TOKEN_EXPIRATION_IN_SECONDS = 30;
  /**
   * Fifteen minutes, written as 15 * 60 = 900 seconds.
   */
  public static final int DEFAULT_REFRESH_TOKEN_EXPIRATION_IN_SECONDS = 15 * 60;
  public static final int DEFAULT_AUTH_CODE_EXPIRATION_IN_SECONDS = 60;
  public static final int DEFAULT_AUTH_CODE_MAX_CLOCK_SKEW_SECONDS = 60;
  public static final int DEFAULT_TOKEN_FAMILY_MAINTENANCE_WINDOW_CADENCE_IN_MINUTES = 180;
  public static final String DEFAULT_PROCESS_MINING_AUDIENCE = "processmining";
  public static final String TOKEN_FAMILY_ID_CLAIM_KEY = "fid";

  private AuthzServerCommon() {}
}
