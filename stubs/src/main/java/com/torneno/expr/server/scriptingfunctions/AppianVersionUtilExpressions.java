// Stand-in for the platform's AppianVersionUtilExpressions: documentation links from the host's docs link base.
package com.torneno.expr.server.scriptingfunctions;

import com.torneno.host.HostSettings;
import com.torneno.suite.SuiteConfigurationProvider;

public final class AppianVersionUtilExpressions {

    private AppianVersionUtilExpressions() {
    }

    public static String getDocumentationLink_appian_internal(SuiteConfigurationProvider provider, String key) {
        return HostSettings.get("docs.linkBase", "") + key;
    }
}
