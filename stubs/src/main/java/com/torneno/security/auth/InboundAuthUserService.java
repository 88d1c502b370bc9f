// Stand-in for the platform's InboundAuthUserService: user lookups for inbound authentication.
package com.torneno.security.auth;

import com.torneno.exceptions.InboundAuthenticationException;

public interface InboundAuthUserService {
    String getUsernameFromId(Long userId) throws InboundAuthenticationException;

    boolean isDeactivated(String username) throws InboundAuthenticationException;
}
