/*
 * Supplies the authorization server with site signing material and identifiers. The private key
 * and site id come from the secret provider, and the customer id comes from the deployment
 * environment configuration. Each call queries its source again, and nothing is cached here.
 */
package com.torneno.oauth.inbound.authserver;

import com.torneno.object.remote.auth.SecretProvider;
import com.torneno.suite.DeploymentEnvironmentConfiguration;

import java.security.PrivateKey;

/**
 * Implementation for the OAuthSiteEnvironmentService interface using the secret provider and the deployment
 * environment configuration
 */
public class OAuthSiteEnvironmentServiceAdapter implements OAuthSiteEnvironmentService {
  private final SecretProvider secretProvider;
  private final DeploymentEnvironmentConfiguration deploymentEnvironment;

  public OAuthSiteEnvironmentServiceAdapter(SecretProvider secretProvider,
      DeploymentEnvironmentConfiguration deploymentEnvironment) {
    this.secretProvider = secretProvider;
    this.deploymentEnvironment = deploymentEnvironment;
  }

  @Override
  public PrivateKey getPrivateKey() {
    // Only the private half of the provider's key pair is returned.
    return secretProvider.getKeyPair().getPrivate();
  }

  @Override
  public int getSiteId() {
    return secretProvider.getSiteId();
  }

  @Override
  public int getCustomerId() {
    return deploymentEnvironment.getCustomerId();
  }
}
