/*
 * Bulk reaction under the key thirdPartyOAuth.deactivateConfiguration that, through the base class
 * loop, asks the DAO to deactivate each configuration id, collecting per-id localized failures
 * instead of stopping.
 */
package com.torneno.oauth.inbound.functions.thirdparty;

import com.torneno.oauth.inbound.exceptions.ThirdPartyOAuthLocalizedException;

public class DeactivateThirdPartyOAuthConfigReactionFunction extends AbstractBulkOpThirdPartyOAuthConfigReactionFunction {

    private static final String REACTION_KEY = "thirdPartyOAuth.deactivateConfiguration";

    @Override
    public void doOAuthOperation(Long id) throws ThirdPartyOAuthLocalizedException {
        thirdPartyOAuthConfigDaoService.deactivateConfig(id);
    }

    @Override
    public String getKey() {
        return REACTION_KEY;
    }
}
