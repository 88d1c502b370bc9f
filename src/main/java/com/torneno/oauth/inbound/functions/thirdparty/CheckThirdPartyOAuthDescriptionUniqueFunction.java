/*
 * Expression function that reports whether a third-party OAuth configuration description is
 * available, returning a boolean Value after an admin-rights check. The optional second argument
 * is handed to the DAO as the id alongside the description; when it is absent, null is passed
 * instead.
 */
package com.torneno.oauth.inbound.functions.thirdparty;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Value;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDaoService;
import com.torneno.runtime.SystemAdminChecker;

public class CheckThirdPartyOAuthDescriptionUniqueFunction extends Function {

    private static final long serialVersionUID = 1L;
    private static final String FN_NAME = "thirdPartyOAuth_checkDescriptionUnique";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

    // description, [id]
    private static final int MAX_KEYWORDS = 2;

    private final transient ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService;
    private final transient SystemAdminChecker systemAdminChecker;

    public CheckThirdPartyOAuthDescriptionUniqueFunction(ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService,
            SystemAdminChecker systemAdminChecker) {
            this.thirdPartyOAuthConfigDaoService = thirdPartyOAuthConfigDaoService;
        this.systemAdminChecker = systemAdminChecker;
    }

    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
        systemAdminChecker.check();
        // Accepts one or two arguments: the description, then an optional id.
        check(value, 1, MAX_KEYWORDS);

        String desc = (String) value[0].getValue();
        Long id = null;
        if (value.length > 1) {
            // The id argument must hold an Integer, which is widened to long; any other boxed type
            // fails the cast.
            id = (long) (Integer) value[1].getValue();
        }

        boolean isDescriptionUnique =
            thirdPartyOAuthConfigDaoService.isDescriptionUnique(id, desc);
        return isDescriptionUnique ? Value.TRUE : Value.FALSE;
    }
}
