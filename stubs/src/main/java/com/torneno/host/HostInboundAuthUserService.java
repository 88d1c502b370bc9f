// Part of the host that stands in for the platform: the InboundAuthUserService bean, answering from the settings users.
package com.torneno.host;

import com.torneno.exceptions.InboundAuthenticationException;
import com.torneno.security.auth.InboundAuthUserService;

public class HostInboundAuthUserService implements InboundAuthUserService {
    public HostInboundAuthUserService() {
    }

    @Override
    public String getUsernameFromId(Long userId) throws InboundAuthenticationException {
        return HostSettings.userById(userId).map(HostSettings.HostUser::username)
                .orElseThrow(() -> new InboundAuthenticationException("No user with id " + userId));
    }

    @Override
    public boolean isDeactivated(String username) throws InboundAuthenticationException {
        return HostSettings.userByName(username).map(HostSettings.HostUser::deactivated)
                .orElseThrow(() -> new InboundAuthenticationException("No user named " + username));
    }
}
