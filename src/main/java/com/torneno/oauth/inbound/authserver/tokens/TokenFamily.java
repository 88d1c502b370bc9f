package com.torneno.oauth.inbound.authserver.tokens;

/**
 * A token family encapsulates all the data for an authorization grant; both the granted authorization (scopes and grants) and the user authorization handshake (userUuid, code challenge, redirect URI, authorization code);<br>
 * along with all the information required for refreshing their tokens (token family id, refresh token id, expiration dates, used state);<br>
 * Note that this does not store or manage the creation of the tokens themselves; it simply stores the underlying data used to create them.
 */
public interface TokenFamily {
  String ID_KEY = "id";

  String getId();

  /**
   * Only a hash of the auth code is exposed. Lookups by code take this hash.
   */
  String getAuthCodeHash();
  /**
   * Boxed Long, so the value may be null.
   */
  Long getAuthCodeExpirationTs();

  String getScopes();
  String getCodeChallenge();
  String getRedirectUri();
  String getSessionId();
  String getUserUuid();
  /**
   * Boxed Boolean, so the value may be null.
   */
  Boolean isAuthCodeUsed();

  String getRefreshTokenId();
  /**
   * Boxed Long, so the value may be null.
   */
  Long getRefreshTokenExpirationTs();

  TokenFamily copy();
}
