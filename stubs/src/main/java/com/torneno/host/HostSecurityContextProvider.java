// Part of the host that stands in for the platform: the SecurityContextProvider bean, giving the settings user
// that Spring Security holds as the current authentication.
package com.torneno.host;

import com.torneno.security.auth.SecurityContext;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.user.UserRef;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

public class HostSecurityContextProvider implements SecurityContextProvider {
    public HostSecurityContextProvider() {
    }

    @Override
    public SecurityContext get() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication == null) {
            return null;
        }
        return HostSettings.userByName(authentication.getName()).map(HostSecurityContextProvider::context).orElse(null);
    }

    private static SecurityContext context(HostSettings.HostUser user) {
        return new SecurityContext() {
            @Override
            public String getName() {
                return user.username();
            }

            @Override
            public String getUserUuid() {
                return user.uuid();
            }

            @Override
            public UserRef getUserRef() {
                return new UserRef(user.id());
            }
        };
    }
}
