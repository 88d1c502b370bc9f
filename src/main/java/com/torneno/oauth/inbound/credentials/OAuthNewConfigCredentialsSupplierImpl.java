/*
 * Supplies new credentials by generating a random Nimbus ClientID and passing its string value to
 * the client secret service, which builds the returned object carrying id, salt and secret.
 */
package com.torneno.oauth.inbound.credentials;

import com.torneno.oauth.inbound.crypto.OAuthClientSecretService;
import com.nimbusds.oauth2.sdk.id.ClientID;

public class OAuthNewConfigCredentialsSupplierImpl implements OAuthNewConfigCredentialsSupplier {
    private OAuthClientSecretService oAuthClientSecretService;

    public OAuthNewConfigCredentialsSupplierImpl(OAuthClientSecretService oAuthClientSecretService) {
        this.oAuthClientSecretService = oAuthClientSecretService;
    }

    @Override
    public OAuthConfigForNewCredentials get() {
        ClientID clientID = new ClientID();
        return oAuthClientSecretService.generateSecret(clientID.getValue());
    }
}
