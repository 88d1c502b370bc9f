/*
 * Admin-only reaction function that stores a third party OAuth configuration from ten positional
 * inputs and links it to a service account. activate checks admin rights and the input count,
 * reads the inputs in fixed order and resolves the service account name to a user id. It builds
 * the configuration, mapping negative ids to null, and persists it through the DAO service. DAO
 * failures of the two caught kinds come back as an error value; otherwise the shared success
 * response is returned.
 */
package com.torneno.oauth.inbound.credentials;

import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.oauth.inbound.OAuthFunctionUtil;
import com.torneno.oauth.inbound.OAuthUserService;
import com.torneno.oauth.inbound.authserver.exceptions.thirdparty.ThirdPartyOAuthClientNotFoundException;
import com.torneno.oauth.inbound.exceptions.ThirdPartyOAuthLocalizedRuntimeException;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigBuilder;
import com.torneno.oauth.inbound.persistence.ThirdPartyOAuthConfigDaoService;
import com.torneno.runtime.SystemAdminChecker;
import com.google.common.base.Preconditions;

/**
 * Reaction function that stores a third party OAuth configuration linked to a service account.
 */
public class StoreThirdPartyOAuthConfigReactionFunction implements ReactionFunction {
    private static final int NUMBER_OF_INPUTS = 10;
    private static final String REACTION_KEY = "thirdPartyOAuth.storeConfig";

    private final ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService;
    private final OAuthUserService userService;
    private final SystemAdminChecker systemAdminChecker;

    public StoreThirdPartyOAuthConfigReactionFunction(ThirdPartyOAuthConfigDaoService thirdPartyOAuthConfigDaoService,
                                                      OAuthUserService userService,
                                                      SystemAdminChecker systemAdminChecker) {
        this.thirdPartyOAuthConfigDaoService = thirdPartyOAuthConfigDaoService;
        this.userService = userService;
        this.systemAdminChecker = systemAdminChecker;
    }

    @Override
    public Value activate(Value[] inputs) {
        systemAdminChecker.check();
        // A wrong input count throws IllegalArgumentException from Guava instead of returning an
        // error value.
        Preconditions.checkArgument(inputs.length == NUMBER_OF_INPUTS);

        // The id is parsed from its string form, so an input whose string form is "42" yields 42.
        // A null input becomes "null" and throws NumberFormatException, which is not caught here.
        Long id = Long.parseLong(String.valueOf((Object) inputs[0].getValue()));
        String description = (String) inputs[1].getValue();
        String clientId = (String) inputs[2].getValue();
        String clientIdMapping = (String) inputs[3].getValue();
        String jwkSetSourceType = (String) inputs[4].getValue();
        // A null file id becomes -1, which, like any negative value, is stored as "no file".
        Integer jwkSetFileId = inputs[5].getValue() != null ?  inputs[5].intValue() : -1;
        String jwkSetUri = (String) inputs[6].getValue();
        String issuer = (String) inputs[7].getValue();
        String audience = (String) inputs[8].getValue();
        String serviceAccountName = (String) inputs[9].getValue();

        // ensure the service account user exists
        userService.ensureUsersExist(serviceAccountName);
        // The user lookup sits outside the try block, so failures from it are not turned into an
        // error value.
        long userId = userService.getUserId(serviceAccountName);
        try {
            // Negative ids are sent as null: an id of -1 and the file id -1 both become null. A
            // file id of 7 is passed as the string "7".
            thirdPartyOAuthConfigDaoService.persistConfig(
                ThirdPartyOAuthConfigBuilder.builder()
                    .id(id < 0 ? null : id)
                    .description(description)
                    .clientId(clientId)
                    .clientIdMapping(clientIdMapping)
                    .jwkSetSourceType(jwkSetSourceType)
                    .jwkSetFileId(jwkSetFileId < 0 ? null : jwkSetFileId.toString())
                    .jwkSetUri(jwkSetUri)
                    .issuer(issuer)
                    .audience(audience)
                    .serviceAccountId(userId)
                    .build()
            );
        } catch (ThirdPartyOAuthLocalizedRuntimeException | ThirdPartyOAuthClientNotFoundException ex) {
            // Only these two exception types become error values; others, such as the parse
            // failures above, propagate from activate.
            return OAuthFunctionUtil.wrapValueOnErrorResourceKey(ex);
        }
        // Returned only when persistConfig completes without throwing.
        return OAuthFunctionUtil.SUCCESS_RESPONSE;
    }


    /**
     * Returns the fixed key thirdPartyOAuth.storeConfig.
     */
    @Override
    public String getKey() {
        return REACTION_KEY;
    }
}
