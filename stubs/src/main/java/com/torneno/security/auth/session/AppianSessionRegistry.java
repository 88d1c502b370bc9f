// Stand-in for the platform's AppianSessionRegistry: the registry of logged-in sessions.
package com.torneno.security.auth.session;

import org.springframework.security.core.session.SessionRegistry;

public interface AppianSessionRegistry extends SessionRegistry {
}
