// Part of the host that stands in for the platform: the FeatureToggleClient bean, answering from the settings' toggles.
package com.torneno.host;

import com.torneno.features.FeatureToggleClient;

public class HostFeatureToggleClient implements FeatureToggleClient {
    public HostFeatureToggleClient() {
    }

    @Override
    public boolean isFeatureEnabled(String featureKey) {
        return HostSettings.isToggleOn(featureKey);
    }
}
