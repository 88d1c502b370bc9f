/*
 * Outcomes recorded in the authorization-code audit trail: code issuance, and success or failure
 * of token generation.
 */
package com.torneno.oauth.inbound.monitor;

public enum OAuthAuthCodeAuditEvent {

  AUTH_CODE_RETURNED,

  AUTH_CODE_GENERATION_FAILED,

  TOKEN_GENERATION_SUCCESSFUL,

  TOKEN_GENERATION_FAILED,

  ACCESS_TOKEN_GENERATION_FAILED,

  REFRESH_TOKEN_GENERATION_FAILED;
}
