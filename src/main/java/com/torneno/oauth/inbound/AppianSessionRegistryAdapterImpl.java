/*
 * Serves session lookups for the AppianSessionRegistryAdapter interface by passing each session id
 * straight to the wrapped AppianSessionRegistry, with no caching, checks or translation of its
 * own.
 */
package com.torneno.oauth.inbound;

import com.torneno.security.auth.session.AppianSessionRegistry;

import org.springframework.security.core.session.SessionInformation;

public class AppianSessionRegistryAdapterImpl implements AppianSessionRegistryAdapter {
    private final AppianSessionRegistry appianSessionRegistry;

    public AppianSessionRegistryAdapterImpl(AppianSessionRegistry appianSessionRegistry) {
        this.appianSessionRegistry = appianSessionRegistry;
    }

    /**
     * @see AppianSessionRegistryAdapter#getSessionInformation(String)
     */
    @Override
    public SessionInformation getSessionInformation(String sessionId) {
        // Whatever the registry returns is handed back unchanged.
        return appianSessionRegistry.getSessionInformation(sessionId);
    }
}
