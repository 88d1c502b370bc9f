// Part of the host that stands in for the platform: the session registry that the host's login fills and the
// AppianSessionRegistry stand-in answers from.
package com.torneno.host;

import com.torneno.security.auth.session.AppianSessionRegistry;

import org.springframework.security.core.session.SessionRegistryImpl;

public class HostSessionRegistry extends SessionRegistryImpl implements AppianSessionRegistry {
    public HostSessionRegistry() {
    }
}
