/*
 * Runs one per-client operation over a list of client ids and returns a single response value for
 * the whole batch. activate checks admin rights and the argument count, copies the one array
 * argument into a list, and calls the subclass hook doOAuthOperation once per id. An
 * OAuthLocalizedException from one id is collected and the loop moves on, so later ids are still
 * processed. The injected DAO service is protected so subclass hooks can use it.
 */
package com.torneno.oauth.inbound.functions;

import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.oauth.inbound.OAuthFunctionUtil;
import com.torneno.oauth.inbound.exceptions.LocalizedException;
import com.torneno.oauth.inbound.exceptions.OAuthLocalizedException;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoService;
import com.torneno.runtime.SystemAdminChecker;
import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractBulkOpOAuthConfigReactionFunction implements ReactionFunction {
    private static final int CLIENT_IDS_INDEX = 0;
    /**
     * Used as both the minimum and maximum count, so the function takes exactly one argument: the
     * array of client ids.
     */
    private static final int NUM_KEYWORD = 1;

    private SystemAdminChecker systemAdminChecker;

    protected OAuthConfigDaoService oAuthConfigDaoService;

    @Autowired
    public final void setSystemAdminChecker(SystemAdminChecker systemAdminChecker) {
        this.systemAdminChecker = systemAdminChecker;
    }

    @Autowired
    public final void setOAuthConfigDaoService(OAuthConfigDaoService oAuthConfigDaoService) {
        this.oAuthConfigDaoService = oAuthConfigDaoService;
    }

    @Override
    public Value activate(Value[] value) {
        systemAdminChecker.check();
        ParameterCountException.check(value, NUM_KEYWORD, NUM_KEYWORD);

        // The argument must hold a String[]; any other payload fails this cast outside the try
        // block and is not turned into an error response. Duplicate ids stay in the list and are
        // processed twice.
        List<String> ids = Lists.newArrayList((String[]) value[CLIENT_IDS_INDEX].getValue());
        List<LocalizedException> errorResourceKeys = Lists.newArrayList();

        // Worked case: ids [a, b, c] where b and c throw gives a response built from b's exception
        // only; a is still applied.
        for (String clientId : ids) {
            try {
                doOAuthOperation(clientId);
            } catch (OAuthLocalizedException e) {
                errorResourceKeys.add(e);
            }
        }

        // Every id is processed; only the first failure is reported
        if (errorResourceKeys.isEmpty()) return OAuthFunctionUtil.SUCCESS_RESPONSE;
        else {
            return OAuthFunctionUtil.wrapValueOnErrorResourceKey(errorResourceKeys.get(0));
        }
    }

    /**
     * Implementations should report per-id failures as OAuthLocalizedException; any other
     * exception escapes the loop and stops the remaining ids.
     */
    public abstract void doOAuthOperation(String clientId) throws OAuthLocalizedException;

    @Override
    public abstract String getKey();

}
