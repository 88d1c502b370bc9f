package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.oauth.inbound.authserver.GrantedAuthorization;
import com.torneno.oauth.inbound.exceptions.OAuthException;

/**
 * This class performs the OAuth token generation/regeneration flow doing the following:
 * 1. Verifies that the refresh token and auth code used for exchange:
 *      a. Exist in the system (i.e. neither have expired or been marked as already used)
 *      b. Have not been re-presented after having been marked as already used
 *            i. If the same refresh/auth code has been presented more than once, revoke all tokens associated with the refresh family
 * 2. Verifies that the refresh token and auth token being exchanged contain equivalent;
 *      a. Client ID
 *      b. Scopes
 *      c. User Id
 * 3. Generates new auth and refresh tokens
 * 4. Marks refresh tokens previously associated with the auth code as "USED"
 * 5. Return a {@link TokenSet} object, containing the new auth and refresh tokens
 * This class leaves persistent tracking of token usage to the {@link TokenFamilyEntityService} and signature/validation logic to the {@link TokenFactory}
 */
public interface TokenFamilyManager<T> {
  /**
   * tokenCheck is applied to the parsed existing token. A presented refresh token that was already
   * used leads to revoking the family.
   */
  TokenSet generateNewTokenSetUsingRefreshToken(String refreshToken, TokenCheck<T> tokenCheck) throws OAuthException;
  /**
   * An auth code presented more than once revokes all tokens of its family.
   */
  TokenSet generateNewTokenSetUsingAuthCode(String authCode, AuthCodeCheck authCodeCheck) throws OAuthException;
  /**
   * Returns the auth code that is later exchanged through generateNewTokenSetUsingAuthCode.
   */
  String createAuthCode(GrantedAuthorization grantedAuthorization) throws OAuthException;
}
