/*
 * Persistence contract for token families: lookups by id, by hashed auth code or by refresh token
 * id return Optional, beside create, delete, refresh-token update and expiry cleanup. All but the
 * cleanup declare the checked OAuthException.
 */
package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.oauth.inbound.authserver.GrantedAuthorization;
import com.torneno.oauth.inbound.exceptions.OAuthException;

import java.util.Optional;

public interface TokenFamilyEntityService {
  Optional<TokenFamily> getTokenFamilyById(String tokenFamilyId) throws OAuthException;
  /**
   * Takes the raw code and hashes it, matching TokenFamily.getAuthCodeHash.
   */
  Optional<TokenFamily> getTokenFamilyByAuthCode(String authCode) throws OAuthException;
  Optional<TokenFamily> getTokenFamilyByRefreshTokenId(String refreshTokenId) throws OAuthException;
  String delete(String id) throws OAuthException;
  String createTokenFamilyFromGrantedAuthorization(GrantedAuthorization grantedAuthorization, String authCode, String tokenFamilyId) throws OAuthException;
  long updateWithRefreshTokenId(TokenFamily entity, String refreshTokenId) throws OAuthException;
  /**
   * Unlike the other methods here it declares no checked exception, so callers need no try block
   * around it.
   */
  void removeExpiredTokenFamilies();
}
