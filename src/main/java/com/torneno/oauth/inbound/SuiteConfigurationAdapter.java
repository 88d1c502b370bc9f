/*
 * Exposes the base URI of the suite through one method.
 */
package com.torneno.oauth.inbound;

public interface SuiteConfigurationAdapter {
  String getBaseUri();
}
