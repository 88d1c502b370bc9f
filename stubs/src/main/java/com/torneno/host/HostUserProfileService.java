// Part of the host that stands in for the platform: the UserProfileService bean, giving profiles of the settings users.
package com.torneno.host;

import com.torneno.services.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;

import java.util.Locale;

public class HostUserProfileService implements UserProfileService {
    public HostUserProfileService() {
    }

    @Override
    public UserProfile getUser(String username) {
        HostSettings.HostUser user = HostSettings.userByName(username)
                .orElseThrow(() -> new InvalidUserException("No user named " + username));
        Long userTypeId = user.sysAdmin() ? UserProfile.USER_TYPE_SYS_ADMIN : UserProfile.USER_TYPE_BASIC;
        return new UserProfile() {
            @Override
            public String getUsername() {
                return user.username();
            }

            @Override
            public Locale getLocale() {
                return null;
            }

            @Override
            public Long getUserTypeId() {
                return userTypeId;
            }
        };
    }
}
