/*
 * Revokes the credentials of a single client through the credentials service rather than the DAO.
 * activate runs the admin check, requires exactly one argument, and passes its string to
 * revokeClient. Checked and runtime localized OAuth exceptions are converted into an error
 * response value, and other exceptions propagate. Success returns the shared SUCCESS_RESPONSE.
 */
package com.torneno.oauth.inbound.functions;

import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.oauth.inbound.OAuthFunctionUtil;
import com.torneno.oauth.inbound.credentials.OAuthConfigCredentialsService;
import com.torneno.oauth.inbound.exceptions.OAuthLocalizedException;
import com.torneno.oauth.inbound.exceptions.OAuthLocalizedRuntimeException;
import com.torneno.runtime.SystemAdminChecker;

public class RevokeOAuthConfigCredentialsReactionFunction implements ReactionFunction {
    private static final String REACTION_KEY = "oAuth.revokeClientCredentials";

    private static final int CLIENT_ID_INDEX = 0;

    private final transient OAuthConfigCredentialsService oAuthConfigCredentialsService;
    private final transient SystemAdminChecker systemAdminChecker;

    public RevokeOAuthConfigCredentialsReactionFunction(OAuthConfigCredentialsService oAuthConfigCredentialsService, SystemAdminChecker systemAdminChecker) {
        this.oAuthConfigCredentialsService = oAuthConfigCredentialsService;
        this.systemAdminChecker = systemAdminChecker;
    }

    @Override
    public Value activate(Value[] value) {
        systemAdminChecker.check();
        // Exactly one argument, a single id string, unlike the bulk reactions, which take an array
        // of ids.
        ParameterCountException.check(value, 1, 1);

        try {
            // A non-String argument fails this cast; the ClassCastException is not caught below.
            String clientId = (String) value[CLIENT_ID_INDEX].getValue();
            oAuthConfigCredentialsService.revokeClient(clientId);
        } catch (OAuthLocalizedException | OAuthLocalizedRuntimeException o) {
            return OAuthFunctionUtil.wrapValueOnErrorResourceKey(o);
        }

        return OAuthFunctionUtil.SUCCESS_RESPONSE;
    }

    @Override
    public String getKey() {
        return REACTION_KEY;
    }
}
