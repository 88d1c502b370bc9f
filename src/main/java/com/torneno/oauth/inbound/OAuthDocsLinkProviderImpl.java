/*
 * Supplies help documentation links by forwarding each key, together with the injected suite
 * configuration provider, to a shared static link helper.
 */
package com.torneno.oauth.inbound;

import com.torneno.expr.server.scriptingfunctions.AppianVersionUtilExpressions;
import com.torneno.suite.SuiteConfigurationProvider;

public class OAuthDocsLinkProviderImpl implements OAuthDocsLinkProvider {
    private final SuiteConfigurationProvider suiteConfigurationProvider;

    public OAuthDocsLinkProviderImpl(SuiteConfigurationProvider suiteConfigurationProvider) {
        this.suiteConfigurationProvider = suiteConfigurationProvider;
    }

    /**
     * @see com.torneno.oauth.inbound.OAuthDocsLinkProvider#getHelpDocLink(String).
     */
    @Override
    public String getHelpDocLink(String key) {
        // The link is built entirely by the static helper; this class holds only the configuration
        // that the helper needs.
        return AppianVersionUtilExpressions.getDocumentationLink_appian_internal(suiteConfigurationProvider, key);
    }
}
