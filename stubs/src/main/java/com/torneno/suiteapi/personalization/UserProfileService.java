// Stand-in for the platform's UserProfileService: profiles of users by name.
package com.torneno.suiteapi.personalization;

public interface UserProfileService {
    UserProfile getUser(String username);
}
