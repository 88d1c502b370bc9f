// Stand-in for the platform's DeploymentEnvironmentConfiguration: answers from the host's settings.
package com.torneno.suite;

import com.torneno.host.HostSettings;

public class DeploymentEnvironmentConfiguration {

    public int getCustomerId() {
        return Integer.parseInt(HostSettings.get("customer.id", "").trim());
    }
}
