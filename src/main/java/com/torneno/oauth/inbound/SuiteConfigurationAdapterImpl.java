/*
 * Reads the suite configuration once, at construction, and answers base URI requests from that
 * object; the provider is not consulted again.
 */
package com.torneno.oauth.inbound;

import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.SuiteConfigurationProvider;

/**
 * Implementation for SuiteConfigurationAdapter which obtains the suite configuration from a
 * SuiteConfigurationProvider.
 */
public class SuiteConfigurationAdapterImpl implements SuiteConfigurationAdapter {
  private final SuiteConfiguration suiteConfiguration;

  public SuiteConfigurationAdapterImpl(SuiteConfigurationProvider suiteConfigurationProvider) {
    this.suiteConfiguration = suiteConfigurationProvider.get();
  }

  @Override
  public String getBaseUri() {
    return suiteConfiguration.getBaseUri();
  }
}
