// Stand-in for the platform's SuiteConfiguration: answers from the host's settings.
package com.torneno.suite;

import com.torneno.host.HostSettings;

public class SuiteConfiguration {

    public String getBaseUri() {
        return HostSettings.get("baseUri");
    }
}
