// Stand-in for the platform's AppianUserDetailsService: loads users for Spring Security.
package com.torneno.suiteapi.security.auth;

import org.springframework.security.core.userdetails.UserDetailsService;

public interface AppianUserDetailsService extends UserDetailsService {
}
