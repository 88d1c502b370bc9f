// Stand-in for the platform's SuiteConfigurationProvider: gives the suite configuration.
package com.torneno.suite;

public interface SuiteConfigurationProvider {
    SuiteConfiguration get();
}
