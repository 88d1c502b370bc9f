/*
 * Base for reaction functions that apply one operation to many third-party OAuth configurations.
 * activate checks admin rights and the argument count, parses the id strings to longs, then calls
 * the subclass's doOAuthOperation for each id in turn. The collaborators arrive through the final
 * setters before activate runs, and subclasses reach the DAO through the protected field.
 */
package com.torneno.oauth.inbound.functions.thirdparty;

import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.oauth.inbound.OAuthFunctionUtil;
import com.torneno.oauth.inbound.exceptions.LocalizedException;
import com.torneno.oauth.inbound.exceptions.ThirdPartyOAuthLocalizedException;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDaoService;
import com.torneno.runtime.SystemAdminChecker;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractBulkOpThirdPartyOAuthConfigReactionFunction implements ReactionFunction {

    private static final int CONFIG_IDS_INDEX = 0;
    private static final int NUM_KEYWORD = 1;

    private SystemAdminChecker systemAdminChecker;
    protected ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService;

    
    @Autowired
    public final void setSystemAdminChecker(SystemAdminChecker systemAdminChecker) {
        this.systemAdminChecker = systemAdminChecker;
    }

    
    @Autowired
    public final void setThirdPartyOAuthConfigDaoService(ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService) {
        this.thirdPartyOAuthConfigDaoService = thirdPartyOAuthConfigDaoService;
    }

    @Override
    public Value activate(Value[] value) {
        systemAdminChecker.check();
        // Minimum and maximum are both NUM_KEYWORD, so exactly one argument is accepted; it must
        // hold a String array, or the cast below fails.
        ParameterCountException.check(value, NUM_KEYWORD, NUM_KEYWORD);

        // Each string goes through Long.valueOf, so a non-numeric entry throws before any
        // operation runs; an empty array yields no ids and a success response.
        Long[] ids = Arrays.stream((String[]) value[CONFIG_IDS_INDEX].getValue())
                .map(Long::valueOf).toArray(Long[]::new);
        List<LocalizedException> errorResourceKeys = Lists.newArrayList();

        // A localized failure on one id does not stop the loop: for ids 3 and 7 where 7 fails, 3
        // is still changed and 7's error is kept; other exceptions escape and end the loop.
        for (Long id: ids) {
            try {
                doOAuthOperation(id);
            } catch (ThirdPartyOAuthLocalizedException e) {
                errorResourceKeys.add(e);
            }
        }

        if (errorResourceKeys.isEmpty()) {
            return OAuthFunctionUtil.SUCCESS_RESPONSE;
        }

        // Only the first collected error is reported, even when several ids failed.
        return OAuthFunctionUtil.wrapValueOnErrorResourceKey(errorResourceKeys.get(0));
    }

    @Override
    public abstract String getKey();

    public abstract void doOAuthOperation(Long id) throws ThirdPartyOAuthLocalizedException;
}
