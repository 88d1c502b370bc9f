/*
 * Expression function that returns every third-party OAuth provider configuration as a list of
 * dictionaries wrapped for the caller. eval checks admin rights and that no arguments were given,
 * then getAllConfigs loads entities from the DAO and maps each through the converter to a DTO, and
 * each DTO becomes a typed Value in DAO order. Failures inside the try become error responses
 * rather than thrown exceptions.
 */
package com.torneno.oauth.inbound.functions.thirdparty;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentValueList;
import com.torneno.oauth.inbound.OAuthFunctionUtil;
import com.torneno.oauth.inbound.credentials.ThirdPartyOAuthConfigEntityToDtoConverter;
import com.torneno.oauth.inbound.exceptions.OAuthLocalizedRuntimeException;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDaoService;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigEntity;
import com.torneno.runtime.SystemAdminChecker;
import com.torneno.type.cdt.ThirdPartyOAuthProviderConfigDto;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetAllThirdPartyOauthProviders extends Function {

    private static final Logger LOG = LoggerFactory.getLogger(GetAllThirdPartyOauthProviders.class);

    private static final long serialVersionUID = 1L;
    private static final String FN_NAME = "thirdPartyOAuth_getAllProviders";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

    private final transient ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService;
    private final transient ThirdPartyOAuthConfigEntityToDtoConverter thirdPartyOAuthConfigEntityToDtoConverter;
    private final transient SystemAdminChecker systemAdminChecker;

    public GetAllThirdPartyOauthProviders(ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService,
                                          ThirdPartyOAuthConfigEntityToDtoConverter thirdPartyOAuthConfigEntityToDtoConverter,
                                          SystemAdminChecker systemAdminChecker) {
        this.thirdPartyOAuthConfigDaoService = thirdPartyOAuthConfigDaoService;
        this.thirdPartyOAuthConfigEntityToDtoConverter = thirdPartyOAuthConfigEntityToDtoConverter;
        this.systemAdminChecker = systemAdminChecker;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
        // The admin and argument checks sit outside the try, so their exceptions reach the caller
        // instead of becoming an error response.
        systemAdminChecker.check();
        check(value, 0, 0);

        try {
            List<ThirdPartyOAuthProviderConfigDto> allClientConfigs = getAllConfigs();
            FluentValueList clientConfigList = FluentValueList.create();
            for (ThirdPartyOAuthProviderConfigDto clientConfigDto : allClientConfigs) {
                clientConfigList.add(Value.fromTypedValue(clientConfigDto.toTypedValue()));
            }
            return OAuthFunctionUtil.wrapValue(clientConfigList.toValue(Type.LIST_OF_DICTIONARY));
        } catch (OAuthLocalizedRuntimeException e) {
            return OAuthFunctionUtil.wrapValueOnErrorResourceKey(e);
        } catch (Exception e) {
            // Any other failure is logged only at debug level with its stack trace and reported
            // under the generic key, so the caller never sees the cause.
            LOG.debug("Unexpected error during {} evaluation.", FN_NAME, e);
            return OAuthFunctionUtil.wrapValueOnErrorResourceKey("oauth.error.generic");
        }
    }

    /**
     * Converts each entity in list order; an empty DAO result gives an empty list, which eval
     * returns as an empty dictionary list.
     */
    private List<ThirdPartyOAuthProviderConfigDto> getAllConfigs() {
        List<ThirdPartyOAuthConfigEntity> configEntities = thirdPartyOAuthConfigDaoService.getAllConfigs();
        return configEntities.stream().map(thirdPartyOAuthConfigEntityToDtoConverter::convert).collect(Collectors.toList());
    }
}
