// Part of the host that stands in for the platform: the AppianUserDetailsService bean, giving Spring Security the
// settings users (used by the host's HTTP Basic login).
package com.torneno.host;

import com.torneno.suiteapi.security.auth.AppianUserDetails;
import com.torneno.suiteapi.security.auth.AppianUserDetailsService;

import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class HostAppianUserDetailsService implements AppianUserDetailsService {
    public HostAppianUserDetailsService() {
    }

    @Override
    public UserDetails loadUserByUsername(String username) {
        HostSettings.HostUser user = HostSettings.userByName(username)
                .orElseThrow(() -> new UsernameNotFoundException("No user named " + username));
        return new Details(User.withUsername(user.username())
                .password("{noop}" + user.password())
                .disabled(user.deactivated())
                .roles(user.sysAdmin() ? "ADMIN" : "USER")
                .build());
    }

    private static final class Details extends User implements AppianUserDetails {
        Details(UserDetails user) {
            super(user.getUsername(), user.getPassword(), user.isEnabled(), true, true, true, user.getAuthorities());
        }
    }
}
