/*
 * Kinds of token exchange an audit entry can name: an authorization code or a refresh token traded
 * for tokens.
 */
package com.torneno.oauth.inbound.monitor;

public enum TokenExchangeInteraction {
  AUTH_CODE_FOR_TOKENS, REFRESH_TOKEN_FOR_TOKENS
}
