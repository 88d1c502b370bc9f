// Stand-in for the platform's AppianUserDetails: the details of an authenticated platform user.
package com.torneno.suiteapi.security.auth;

import org.springframework.security.core.userdetails.UserDetails;

public interface AppianUserDetails extends UserDetails {
}
