/*
 * Renames one OAuth config by client id. activate runs the admin check, requires exactly two
 * arguments, the client id and the new alias, then calls the DAO's renameConfig. Both the checked
 * and the runtime localized OAuth exceptions are turned into an error response value built from
 * the exception. Any other exception propagates to the caller. On success the shared
 * SUCCESS_RESPONSE is returned.
 */
package com.torneno.oauth.inbound.functions;

import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.oauth.inbound.OAuthFunctionUtil;
import com.torneno.oauth.inbound.exceptions.OAuthLocalizedException;
import com.torneno.oauth.inbound.exceptions.OAuthLocalizedRuntimeException;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoService;
import com.torneno.runtime.SystemAdminChecker;

public class EditOAuthConfigAliasReactionFunction implements ReactionFunction {
    private static final String REACTION_KEY = "oAuth.editOAuthConfigAlias";

    private static final int CLIENT_ID_INDEX = 0;
    private static final int NEW_ALIAS_INDEX = 1;
    private static final int MIN_KEYWORDS = 2;
    /**
     * Equal to MIN_KEYWORDS, so exactly two arguments are accepted.
     */
    private static final int MAX_KEYWORDS = MIN_KEYWORDS;

    private final transient OAuthConfigDaoService oAuthConfigDaoService;
    private final transient SystemAdminChecker systemAdminChecker;

    public EditOAuthConfigAliasReactionFunction(OAuthConfigDaoService oAuthConfigDaoService, SystemAdminChecker systemAdminChecker) {
        this.oAuthConfigDaoService = oAuthConfigDaoService;
        this.systemAdminChecker = systemAdminChecker;
    }

    @Override
    public Value activate(Value[] value) {
        systemAdminChecker.check();
        ParameterCountException.check(value, MIN_KEYWORDS, MAX_KEYWORDS);

        try {
            // These casts sit inside the try, but a ClassCastException is not one of the caught
            // types and still propagates.
            String clientId = (String) value[CLIENT_ID_INDEX].getValue();
            String alias = (String) value[NEW_ALIAS_INDEX].getValue();

            oAuthConfigDaoService.renameConfig(clientId, alias);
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
