// Stand-in for the platform's AbstractConfiguration: reads "<bundle>.<key>" from the host's settings.
package com.torneno.common.config;

import com.torneno.host.HostSettings;

public abstract class AbstractConfiguration {
    private final String bundle;

    // The flag has no effect in the host.
    protected AbstractConfiguration(String bundle, boolean flag) {
        this.bundle = bundle;
    }

    protected String getString(String key, String defaultValue) {
        return HostSettings.get(bundle + "." + key, defaultValue);
    }

    protected boolean getBoolean(String key, boolean defaultValue) {
        String value = HostSettings.get(bundle + "." + key);
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    protected int getInt(String key, int defaultValue) {
        String value = HostSettings.get(bundle + "." + key);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }
}
