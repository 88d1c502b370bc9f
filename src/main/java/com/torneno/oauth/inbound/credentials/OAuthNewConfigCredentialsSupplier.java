package com.torneno.oauth.inbound.credentials;

import java.util.function.Supplier;

/**
 * Interface for class that offers credentials to be used when creating new OAuth
 * config clients
 */
public interface OAuthNewConfigCredentialsSupplier extends Supplier<OAuthConfigForNewCredentials> {
}
