package com.torneno.oauth.inbound;

import java.util.Locale;

/**
 * User lookups and checks for the OAuth server; only getUsernameFromUuidAsAdmin takes a uuid.
 */
public interface OAuthUserService {
  /**
   * Ensures in one batch that a set of users exist, or fails.
   */
  void ensureUsersExist(String... usersToValidate);

  /**
   * Returns the user id for the given user.
   */
  long getUserId(String username);

  /**
   * Get user centric locale from user preferences
   */
  Locale getUserLocale(String user);

  /** Searches for a username given a uuid as an admin */
  String getUsernameFromUuidAsAdmin(String uuid);

  /** Get if the given user is an admin */
  boolean isSysAdmin(String username);
}
