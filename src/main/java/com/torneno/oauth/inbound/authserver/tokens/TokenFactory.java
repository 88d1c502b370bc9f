package com.torneno.oauth.inbound.authserver.tokens;

import com.torneno.oauth.inbound.authserver.GrantedAuthorization;
import com.torneno.oauth.inbound.exceptions.OAuthException;

import java.util.Optional;

public interface TokenFactory<T> {
  /**
   * The format for generating a single token
   * @param tokenFamilyId The id of the token family the token belongs to
   * @param grantedAuthorization The {@link GrantedAuthorization} object that the token is based on
   * @return The {@link Token}. Return an Option with no contents if the TokenGeneration is not possible at the moment
   * @throws OAuthException If the token is unable to be generated
   */
  default Optional<Token<T>> generateToken(String tokenFamilyId, GrantedAuthorization grantedAuthorization) throws OAuthException {
    // The default returns empty, so implementations that only parse never issue tokens. Callers
    // must handle empty.
    return Optional.empty();
  }
  /**
   * Turns a presented token string back into a Token. Failures throw OAuthException rather than
   * returning empty.
   */
  Token<T> parse(String token) throws OAuthException;
}
