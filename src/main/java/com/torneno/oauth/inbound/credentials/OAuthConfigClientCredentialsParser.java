package com.torneno.oauth.inbound.credentials;

import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidRequestException;
import com.torneno.oauth.inbound.authserver.exceptions.OAuthInvalidScopeException;
import com.torneno.oauth.inbound.exceptions.OAuthException;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.auth.ClientAuthenticationMethod;
import com.nimbusds.oauth2.sdk.auth.ClientSecretBasic;
import com.nimbusds.oauth2.sdk.auth.ClientSecretPost;

/**
 * Extracts the client credentials from a {@link TokenRequest}, and returns
 * them as a new {@link OAuthConfigCredentials}. Note that this credential parser makes no assertions
 * regarding the validity of the client id and secret.
 */
public class OAuthConfigClientCredentialsParser {
	/**
	 * Parse the client credentials from a token request. Only the
	 * CLIENT_SECRET_POST and CLIENT_SECRET_BASIC authentication methods are
	 * supported.
	 */
	public OAuthConfigCredentials parse(TokenRequest tokenRequest) throws OAuthException {
		// All tokens are issued with the same (empty) scope, so token requests
		// that ask for a non-empty scope are rejected.
		if (null != tokenRequest.getScope() && 0 != tokenRequest.getScope().size()) {
			throw new OAuthInvalidScopeException();
		}

		String clientId;
		String clientSecret;
		// Both supported methods carry the id and secret. The casts below rely on this method
		// check matching the subclass.
		final ClientAuthenticationMethod clientAuthMethod = tokenRequest.getClientAuthentication().getMethod();

		if (ClientAuthenticationMethod.CLIENT_SECRET_BASIC.equals(clientAuthMethod)) {
			// Basic authentication carries the credentials in the request's Authorization header.
			final ClientSecretBasic authBasic = (ClientSecretBasic) tokenRequest.getClientAuthentication();
			clientId = authBasic.getClientID().getValue();
			clientSecret = authBasic.getClientSecret().getValue();
		} else if (ClientAuthenticationMethod.CLIENT_SECRET_POST.equals(clientAuthMethod)) {
			// Post authentication carries the credentials as form parameters in the request body.
			final ClientSecretPost authPost = (ClientSecretPost) tokenRequest.getClientAuthentication();
			clientId = authPost.getClientID().getValue();
			clientSecret = authPost.getClientSecret().getValue();
		} else {
			// Any other method, such as a signed JWT or none, is rejected as an invalid request
			// before any credential is read.
			throw new OAuthInvalidRequestException("Unsupported client authentication method: " + tokenRequest.getClientAuthentication().getMethod());
		}
		return new OAuthConfigCredentials(clientId, clientSecret);
	}
}
