// Part of the host that stands in for the platform: the ExtendedUserService bean, answering from the settings users.
package com.torneno.host;

import com.torneno.ag.ExtendedUserService;

public class HostExtendedUserService implements ExtendedUserService {
    public HostExtendedUserService() {
    }

    @Override
    public String getUsernameByUuid(String uuid) {
        return HostSettings.userByUuid(uuid).map(HostSettings.HostUser::username).orElse(uuid);
    }
}
