// Stand-in for the platform's UserProfile: a user's profile (name, locale, user type).
package com.torneno.suiteapi.personalization;

import java.util.Locale;

public interface UserProfile {
    Long USER_TYPE_SYS_ADMIN = 1L;
    Long USER_TYPE_BASIC = 2L;

    String getUsername();

    /** The user's locale, or null when none is set. */
    Locale getLocale();

    Long getUserTypeId();
}
