// Stand-in for the platform's SystemRoleAeImpl: the process-mining system roles, whose groups come from the host's settings.
package com.torneno.security.authz;

import com.torneno.host.HostSettings;

public enum SystemRoleAeImpl {
    PROCESS_MINING_ANALYSTS("pmAnalysts"),
    PROCESS_MINING_VIEWERS("pmViewers");

    private final String settingsKey;

    SystemRoleAeImpl(String settingsKey) {
        this.settingsKey = settingsKey;
    }

    public String getName() {
        return name();
    }

    /** The id of the role's system group, or null when the settings name none. */
    public Long getGroupId() {
        String id = HostSettings.get("group." + settingsKey + ".id");
        return id == null || id.isBlank() ? null : Long.valueOf(id.trim());
    }

    public String getGroupUuid() {
        return HostSettings.get("group." + settingsKey + ".uuid");
    }
}
