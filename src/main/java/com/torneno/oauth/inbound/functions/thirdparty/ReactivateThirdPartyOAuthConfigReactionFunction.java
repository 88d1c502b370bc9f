/*
 * Bulk reaction under the key thirdPartyOAuth.reactivateConfiguration that, through the base class
 * loop, asks the DAO to reactivate each configuration id, collecting per-id localized failures
 * instead of stopping.
 */
package com.torneno.oauth.inbound.functions.thirdparty;

import com.torneno.oauth.inbound.exceptions.ThirdPartyOAuthLocalizedException;

public class ReactivateThirdPartyOAuthConfigReactionFunction extends AbstractBulkOpThirdPartyOAuthConfigReactionFunction {

    private static final String REACTION_KEY = "thirdPartyOAuth.reactivateConfiguration";

    @Override
    public void doOAuthOperation(Long id) throws ThirdPartyOAuthLocalizedException {
        thirdPartyOAuthConfigDaoService.reactivateConfig(id);
    }

    @Override
    public String getKey() {
        return REACTION_KEY;
    }
}
