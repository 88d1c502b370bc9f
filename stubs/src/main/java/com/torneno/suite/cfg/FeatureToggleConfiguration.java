// Stand-in for the platform's FeatureToggleConfiguration: answers from the host's settings.
package com.torneno.suite.cfg;

import com.torneno.host.HostSettings;

public class FeatureToggleConfiguration {

    public boolean enableAppianEngineeringFeatures() {
        return Boolean.parseBoolean(HostSettings.get("engineeringFeatures", "false").trim());
    }
}
