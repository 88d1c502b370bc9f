// Stand-in for the platform's ExtendedUserService: user lookups by uuid.
package com.torneno.ag;

public interface ExtendedUserService {
    /** The username of the user with this uuid, or the uuid itself when no user matches. */
    String getUsernameByUuid(String uuid);
}
