/*
 * Admin-only reaction function that creates client credentials for an OAuth configuration tied to
 * a named service account. activate checks admin rights and the argument count, then resolves the
 * account name to a user id. It draws a fresh client id, salt and secret from the supplier and
 * stores the id, salt, alias and account id through the credentials service. The client id and
 * secret are returned as a map value, and the secret is not part of the create call.
 */
package com.torneno.oauth.inbound.credentials;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.oauth.inbound.OAuthFunctionUtil;
import com.torneno.oauth.inbound.OAuthUserService;
import com.torneno.oauth.inbound.exceptions.OAuthLocalizedException;
import com.torneno.oauth.inbound.exceptions.OAuthLocalizedRuntimeException;
import com.torneno.runtime.SystemAdminChecker;

public class GenerateOAuthConfigCredentialsReactionFunction implements ReactionFunction {
	private static final int NUMBER_OF_INPUTS = 2;
	private static final String REACTION_KEY = "oAuth.generateClientCredentials";
	private static final int ALIAS_INDEX = 0;
	private static final int SERVICE_ACCT_INDEX = 1;

	/**
	 * Map keys of the successful result, which is the value where the caller receives the
	 * generated secret.
	 */
	public static final String CLIENT_ID_KEY = "clientId";
	public static final String CLIENT_SECRET_KEY = "clientSecret";

	private final transient OAuthUserService userService;
	private final transient OAuthConfigCredentialsService oAuthConfigCredentialsService;
	private final transient OAuthNewConfigCredentialsSupplier oAuthNewConfigCredentialsSupplier;
	private final transient SystemAdminChecker systemAdminChecker;

	public GenerateOAuthConfigCredentialsReactionFunction(OAuthConfigCredentialsService oAuthConfigCredentialsService, 
            OAuthUserService oAuthUserService,
	        OAuthNewConfigCredentialsSupplier oAuthNewConfigCredentialsSupplier,
            SystemAdminChecker systemAdminChecker
    ) {
		this.oAuthConfigCredentialsService = oAuthConfigCredentialsService;
		this.userService = oAuthUserService;
		this.oAuthNewConfigCredentialsSupplier = oAuthNewConfigCredentialsSupplier;
        this.systemAdminChecker = systemAdminChecker;
	}

	@Override
	public Value activate(Value[] args) {
		// The admin check runs before the argument count check, so it is applied even when the
		// arguments are malformed.
		systemAdminChecker.check();
		// Minimum and maximum are both NUMBER_OF_INPUTS, so exactly two arguments are accepted.
		ParameterCountException.check(args, NUMBER_OF_INPUTS, NUMBER_OF_INPUTS);
		try {
			// Both arguments are cast directly to String; a non-string value raises
			// ClassCastException, which the catch below does not handle.
			String alias = (String) args[ALIAS_INDEX].getValue();
			String accountName = (String) args[SERVICE_ACCT_INDEX].getValue();
			// Runs before getUserId for the same name, so the id lookup follows ensureUsersExist
			// for that account.
			userService.ensureUsersExist(accountName);
			long accountId = userService.getUserId(accountName);
			OAuthConfigForNewCredentials oAuthConfigForNewCredentials = oAuthNewConfigCredentialsSupplier.get();
			// Only the client id and salt are persisted together with the alias and account id.
			oAuthConfigCredentialsService.create(oAuthConfigForNewCredentials.getClientId(), oAuthConfigForNewCredentials.getSalt(), alias, accountId);
			return OAuthFunctionUtil.wrapValue(Type.MAP.valueOf(
					ImmutableDictionary.of(
							CLIENT_ID_KEY, Type.STRING.valueOf(oAuthConfigForNewCredentials.getClientId()),
							CLIENT_SECRET_KEY, Type.STRING.valueOf(oAuthConfigForNewCredentials.getClientSecret())
					)
			));
		} catch (OAuthLocalizedException | OAuthLocalizedRuntimeException exception) {
			// Localized failures become an error result value instead of propagating; other
			// exceptions still leave activate.
			return OAuthFunctionUtil.wrapValueOnErrorResourceKey(exception);
		}
	}

	/**
	 * Returns the fixed key oAuth.generateClientCredentials.
	 */
	@Override
	public String getKey() { return REACTION_KEY; }
}
