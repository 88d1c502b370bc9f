// Part of the host that stands in for the platform: the InboundAuthGroupServiceHelper bean, answering from the
// settings' users and groups.
package com.torneno.host;

import com.torneno.security.auth.InboundAuthGroupServiceHelper;
import com.torneno.security.authz.SystemRoleAeImpl;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HostInboundAuthGroupServiceHelper implements InboundAuthGroupServiceHelper {
    public HostInboundAuthGroupServiceHelper() {
    }

    @Override
    public Map<String, Long> getProcessMiningSystemGroupsIds() {
        Map<String, Long> ids = new HashMap<>();
        for (SystemRoleAeImpl role : SystemRoleAeImpl.values()) {
            ids.put(role.getGroupUuid(), role.getGroupId());
        }
        return ids;
    }

    @Override
    public Set<Long> getMemberGroups(String username) {
        return HostSettings.userByName(username).map(HostSettings.HostUser::groupIds).orElse(Set.of());
    }

    @Override
    public boolean isUserMemberOfGroup(String username, Long groupId, boolean recursive) throws InvalidGroupException {
        if (groupId == null) {
            throw new InvalidGroupException("No group id given");
        }
        return getMemberGroups(username).contains(groupId);
    }

    @Override
    public int getServiceAccountGroupMemberCount() throws InvalidGroupException {
        if (HostSettings.get("group.serviceAccounts.id") == null) {
            throw new InvalidGroupException("No service-account group in the host settings");
        }
        long groupId = HostSettings.serviceAccountGroupId();
        return (int) HostSettings.users().stream().filter(u -> u.groupIds().contains(groupId)).count();
    }
}
