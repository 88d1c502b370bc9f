// Part of the host that stands in for the platform: the SystemAdminChecker bean, answering from the settings users.
package com.torneno.host;

import com.torneno.runtime.SystemAdminChecker;

import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class HostSystemAdminChecker implements SystemAdminChecker {
    public HostSystemAdminChecker() {
    }

    @Override
    public void check() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        boolean sysAdmin = authentication != null
                && HostSettings.userByName(authentication.getName()).map(HostSettings.HostUser::sysAdmin).orElse(false);
        if (!sysAdmin) {
            throw new AccessDeniedException("Only system administrators may do this");
        }
    }
}
