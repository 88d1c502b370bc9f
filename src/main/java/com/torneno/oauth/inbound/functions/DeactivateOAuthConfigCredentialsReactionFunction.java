/*
 * Bulk reaction that deactivates each listed client id through the DAO; looping and error
 * reporting come from AbstractBulkOpOAuthConfigReactionFunction.
 */
package com.torneno.oauth.inbound.functions;

import com.torneno.oauth.inbound.exceptions.OAuthLocalizedException;

public class DeactivateOAuthConfigCredentialsReactionFunction extends AbstractBulkOpOAuthConfigReactionFunction {
    private static final String REACTION_KEY = "oAuth.deactivateClientCredentials";

    @Override
    public void doOAuthOperation(String clientId) throws OAuthLocalizedException {
        oAuthConfigDaoService.deactivateConfig(clientId);
    }

    @Override
    public String getKey() {
        return REACTION_KEY;
    }

}
