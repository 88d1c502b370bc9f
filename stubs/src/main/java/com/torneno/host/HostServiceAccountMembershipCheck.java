// Part of the host that stands in for the platform: the ServiceAccountMembershipCheck bean, answering from the settings.
package com.torneno.host;

import com.torneno.access.ServiceAccountMembershipCheck;
import com.torneno.security.auth.ServiceAccountStatus;

import java.util.Optional;

public class HostServiceAccountMembershipCheck implements ServiceAccountMembershipCheck {
    public HostServiceAccountMembershipCheck() {
    }

    @Override
    public ServiceAccountStatus getServiceAccountStatus(Long userId) {
        return status(HostSettings.userById(userId));
    }

    @Override
    public ServiceAccountStatus getServiceAccountStatus(String username) {
        return status(HostSettings.userByName(username));
    }

    private static ServiceAccountStatus status(Optional<HostSettings.HostUser> user) {
        if (user.isEmpty()) {
            return ServiceAccountStatus.USER_NOT_FOUND;
        }
        if (!user.get().groupIds().contains(HostSettings.serviceAccountGroupId())) {
            return ServiceAccountStatus.NOT_IN_SERVICE_ACCOUNT_GROUP;
        }
        return user.get().deactivated() ? ServiceAccountStatus.DEACTIVATED : ServiceAccountStatus.VALID;
    }
}
