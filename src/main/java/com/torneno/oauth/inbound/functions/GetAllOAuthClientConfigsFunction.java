/*
 * Lists OAuth client configs from the credentials service as a list of dictionaries. After the
 * admin check and a zero-argument check, each DTO from getAllConfigs is converted to a typed value
 * and then a Value, collected in a FluentValueList, and wrapped with wrapValue. A localized
 * runtime exception becomes an error response built from it. Any other exception raised while
 * listing is logged at debug level and mapped to the generic "oauth.error.generic" resource key.
 * The admin and argument checks sit outside the try, so their failures are not converted.
 */
package com.torneno.oauth.inbound.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentValueList;
import com.torneno.oauth.inbound.OAuthFunctionUtil;
import com.torneno.oauth.inbound.credentials.OAuthConfigCredentialsService;
import com.torneno.oauth.inbound.exceptions.OAuthLocalizedRuntimeException;
import com.torneno.runtime.SystemAdminChecker;
import com.torneno.type.cdt.OAuthClientConfigDto;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetAllOAuthClientConfigsFunction extends Function {
    private static final Logger LOG = LoggerFactory.getLogger(GetAllOAuthClientConfigsFunction.class);
    private static final long serialVersionUID = 1L;

    private static final String FN_NAME = "oauth_getAllNonRevokedOAuthClientConfigs";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

    private final transient OAuthConfigCredentialsService oAuthConfigCredentialsService;
    private final transient SystemAdminChecker systemAdminChecker;

    public GetAllOAuthClientConfigsFunction(OAuthConfigCredentialsService oAuthConfigCredentialsService, SystemAdminChecker systemAdminChecker) {
        this.oAuthConfigCredentialsService = oAuthConfigCredentialsService;
        this.systemAdminChecker = systemAdminChecker;
    }

    @Override
    public Value eval(EvalPath ep, Value[] value, AppianScriptContext context) {
        systemAdminChecker.check();
        // The function takes no arguments; both bounds are zero.
        check(value, 0, 0);

        try {
            List<OAuthClientConfigDto> allClientConfigs = oAuthConfigCredentialsService.getAllConfigs();
            FluentValueList clientConfigList = FluentValueList.create();
            // An empty result from the service yields an empty list value, not an error.
            for (OAuthClientConfigDto clientConfigDto : allClientConfigs)
                clientConfigList.add(Value.fromTypedValue(clientConfigDto.toTypedValue()));

            return OAuthFunctionUtil.wrapValue(clientConfigList.toValue(Type.LIST_OF_DICTIONARY));
        } catch (OAuthLocalizedRuntimeException e) {
            return OAuthFunctionUtil.wrapValueOnErrorResourceKey(e);
        } catch (Exception e) {
            LOG.debug("Unexpected error during {} evaluation.", FN_NAME, e);
            return OAuthFunctionUtil.wrapValueOnErrorResourceKey("oauth.error.generic");
        }
    }
}
