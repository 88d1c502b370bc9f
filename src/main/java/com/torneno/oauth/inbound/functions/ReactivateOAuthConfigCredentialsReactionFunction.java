/*
 * Bulk reaction that reactivates each listed client id through the DAO; looping and error
 * reporting come from AbstractBulkOpOAuthConfigReactionFunction.
 */
package com.torneno.oauth.inbound.functions;

import com.torneno.oauth.inbound.exceptions.OAuthLocalizedException;

public class ReactivateOAuthConfigCredentialsReactionFunction extends AbstractBulkOpOAuthConfigReactionFunction {
    private static final String REACTION_KEY = "oAuth.reactivateClientCredentials";

    @Override
    public void doOAuthOperation(String clientId) throws OAuthLocalizedException {
        oAuthConfigDaoService.reactivateConfig(clientId);
    }

    @Override
    public String getKey() {
        return REACTION_KEY;
    }
}
