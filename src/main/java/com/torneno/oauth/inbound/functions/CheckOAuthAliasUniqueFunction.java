/*
 * Tells whether an alias is free, returning Value.TRUE or Value.FALSE from the DAO's
 * isAliasUnique. The admin check runs before the arguments are read, and one or two arguments are
 * accepted. With only the alias given, the DAO receives a null id; with a second argument, that
 * config id is passed along with the alias.
 */
package com.torneno.oauth.inbound.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Value;
import com.torneno.oauth.inbound.persistence.OAuthConfigDaoService;
import com.torneno.runtime.SystemAdminChecker;

public class CheckOAuthAliasUniqueFunction extends Function {

    private static final String FN_NAME = "oAuth_checkAliasUnique";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

    private static final int NEW_ALIAS_INDEX = 0;
    private static final int OAUTH_CONFIG_ID_INDEX = 1;
    private static final int MAX_KEYWORDS = 2;

    private final transient OAuthConfigDaoService oAuthConfigDaoService;
    private final transient SystemAdminChecker systemAdminChecker;

    public CheckOAuthAliasUniqueFunction(OAuthConfigDaoService oAuthConfigDaoService, SystemAdminChecker systemAdminChecker) {
        this.oAuthConfigDaoService = oAuthConfigDaoService;
        this.systemAdminChecker = systemAdminChecker;
    }

    @Override
    public Value eval(EvalPath ep, Value[] value, AppianScriptContext context) {
        systemAdminChecker.check();
        // Accepts one or two arguments, so value.length is 1 or 2 below.
        check(value, 1, MAX_KEYWORDS);
        Long id = null;
        String alias = (String) value[NEW_ALIAS_INDEX].getValue();
        if (value.length > 1) {
            // The second argument must carry an Integer, which is widened to Long; for example 42
            // becomes 42L. Any other payload type fails the cast.
            id = Long.valueOf(((Integer)value[OAUTH_CONFIG_ID_INDEX].getValue()).intValue());
        }
        boolean isAliasUnique = oAuthConfigDaoService.isAliasUnique(id, alias);
        return isAliasUnique ? Value.TRUE : Value.FALSE;
    }
}
