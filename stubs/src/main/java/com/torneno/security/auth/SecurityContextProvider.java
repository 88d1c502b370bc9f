// Stand-in for the platform's SecurityContextProvider: gives the current thread's user context.
package com.torneno.security.auth;

public interface SecurityContextProvider {
    /** The current user's context, or null when no user is set. */
    SecurityContext get();
}
