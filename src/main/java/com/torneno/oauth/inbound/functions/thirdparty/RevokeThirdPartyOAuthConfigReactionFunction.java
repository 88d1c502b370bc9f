/*
 * Revokes one third-party OAuth config: after the system-admin check and argument-count check, the
 * issuer and client id arguments are passed to the DAO's revoke call. A normal return gives the
 * shared success response. Localized errors, whether checked or runtime, become an error response
 * value instead of propagating. Both collaborators come through the constructor and are final,
 * unlike the setter-injected fields of the bulk base class.
 */
package com.torneno.oauth.inbound.functions.thirdparty;

import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.oauth.inbound.OAuthFunctionUtil;
import com.torneno.oauth.inbound.exceptions.ThirdPartyOAuthLocalizedException;
import com.torneno.oauth.inbound.exceptions.ThirdPartyOAuthLocalizedRuntimeException;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDaoService;
import com.torneno.runtime.SystemAdminChecker;

/**
 * Reaction that revokes the single config identified by issuer and client id.
 */
public class RevokeThirdPartyOAuthConfigReactionFunction implements ReactionFunction {

    private static final String REACTION_KEY = "thirdPartyOAuth.revokeConfiguration";
    private static final int ISSUER_INDEX = 0;
    private static final int CLIENT_ID_INDEX = 1;

    private final ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService;
    private final SystemAdminChecker systemAdminChecker;

    public RevokeThirdPartyOAuthConfigReactionFunction(ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService,
        SystemAdminChecker systemAdminChecker) {
        this.thirdPartyOAuthConfigDaoService = thirdPartyOAuthConfigDaoService;
        this.systemAdminChecker = systemAdminChecker;
    }

    @Override
    public Value activate(Value[] value) {
        // The admin check runs before any argument is read or counted.
        systemAdminChecker.check();
        // Exactly two arguments are accepted, issuer first, then client id.
        ParameterCountException.check(value, 2, 2);

        try {
            // Both arguments must be strings; a ClassCastException here is not caught below and
            // propagates.
            String issuer = (String) value[ISSUER_INDEX].getValue();
            String clientId = (String) value[CLIENT_ID_INDEX].getValue();
            thirdPartyOAuthConfigDaoService.revokeThirdPartyConfig(issuer, clientId);
            return OAuthFunctionUtil.SUCCESS_RESPONSE;
        } catch (ThirdPartyOAuthLocalizedException | ThirdPartyOAuthLocalizedRuntimeException e) {
            // Both the checked and the runtime localized exception produce the same error value;
            // any other exception type is not caught and propagates to the caller.
            return OAuthFunctionUtil.wrapValueOnErrorResourceKey(e);
        }
    }

    @Override
    public String getKey() {
        return REACTION_KEY;
    }
}
