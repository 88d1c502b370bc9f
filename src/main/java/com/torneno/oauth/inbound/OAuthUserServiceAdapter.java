/*
 * Exposes user lookups to the OAuth module by forwarding each call to one of three platform
 * services held from construction. User existence and ids go to the user service, uuid-to-username
 * resolution goes to the extended service under an admin context, and locale and admin status come
 * from the user's profile. The adapter keeps no state of its own beyond these references.
 */
package com.torneno.oauth.inbound;

import com.torneno.ag.ExtendedUserService;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.security.user.service.UserService;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;

import java.util.Locale;

/**
 * Adapts the platform user services to the interface exposed by the OAuth module.
 */
public class OAuthUserServiceAdapter implements OAuthUserService {
  private final UserService userService;
  private final ExtendedUserService extendedUserService;
  private final UserProfileService userProfileService;

  public OAuthUserServiceAdapter(UserService userService, ExtendedUserService extendedUserService,
      UserProfileService userProfileService) {
    this.userService = userService;
    this.extendedUserService = extendedUserService;
    this.userProfileService = userProfileService;
  }

  @Override
  public void ensureUsersExist(String... usernames) {
    userService.ensureUsersExist(usernames);
  }

  @Override
  public long getUserId(String userName) {
    return userService.getUserRef(userName).getId();
  }

  @Override
  public String getUsernameFromUuidAsAdmin(String userUuid) {
    // The lookup is wrapped in runAsAdmin so it executes in an admin context, and the lambda's
    // username is returned from that call.
    return SpringSecurityContextHelper.runAsAdmin(() -> extendedUserService.getUsernameByUuid(userUuid));
  }

  @Override
  public Locale getUserLocale(String username) {
    UserProfile userProfile = userProfileService.getUser(username);
    // A profile without a locale yields Locale.US.
    return null == userProfile.getLocale() ? Locale.US : userProfile.getLocale();
  }

  @Override
  public boolean isSysAdmin(String username) {
    UserProfile userProfile = userProfileService.getUser(username);
    // Calling equals on the constant means a null user type id gives false rather than an
    // exception.
    return UserProfile.USER_TYPE_SYS_ADMIN.equals(userProfile.getUserTypeId());
  }
}
