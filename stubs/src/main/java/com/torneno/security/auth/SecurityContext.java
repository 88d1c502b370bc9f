// Stand-in for the platform's SecurityContext: the user on whose behalf the current thread runs.
package com.torneno.security.auth;

import com.torneno.security.user.UserRef;

public interface SecurityContext {
    String getName();

    String getUserUuid();

    UserRef getUserRef();
}
