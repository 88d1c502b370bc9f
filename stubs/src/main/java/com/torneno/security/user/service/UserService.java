// Stand-in for the platform's UserService: user lookups by id and name.
package com.torneno.security.user.service;

import com.torneno.security.user.UserRef;

import java.util.Map;
import java.util.Set;

public interface UserService {
    /** Usernames of the ids that belong to users; unknown ids are left out. */
    Map<Long, String> getUsernamesFromIds(Set<Long> userIds);

    String getUsernameFromId(Long userId);

    UserRef getUserRef(String username);

    /** Throws an unchecked exception unless every named user exists. */
    void ensureUsersExist(String... usernames);
}
