// Part of the host that stands in for the platform: the UserService bean, answering from the settings users.
package com.torneno.host;

import com.torneno.security.user.UserRef;
import com.torneno.security.user.service.UserService;
import com.torneno.services.exceptions.InvalidUserException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HostUserService implements UserService {
    public HostUserService() {
    }

    @Override
    public Map<Long, String> getUsernamesFromIds(Set<Long> userIds) {
        Map<Long, String> usernames = new HashMap<>();
        for (Long id : userIds) {
            HostSettings.userById(id).ifPresent(u -> usernames.put(id, u.username()));
        }
        return usernames;
    }

    @Override
    public String getUsernameFromId(Long userId) {
        return HostSettings.userById(userId).map(HostSettings.HostUser::username)
                .orElseThrow(() -> new InvalidUserException("No user with id " + userId));
    }

    @Override
    public UserRef getUserRef(String username) {
        return HostSettings.userByName(username).map(u -> new UserRef(u.id()))
                .orElseThrow(() -> new InvalidUserException("No user named " + username));
    }

    @Override
    public void ensureUsersExist(String... usernames) {
        for (String username : usernames) {
            if (HostSettings.userByName(username).isEmpty()) {
                throw new InvalidUserException("No user named " + username);
            }
        }
    }
}
