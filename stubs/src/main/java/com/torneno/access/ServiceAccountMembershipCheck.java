// Stand-in for the platform's ServiceAccountMembershipCheck: tells whether a user is a usable service account.
package com.torneno.access;

import com.torneno.security.auth.ServiceAccountStatus;

public interface ServiceAccountMembershipCheck {
    ServiceAccountStatus getServiceAccountStatus(Long userId);

    ServiceAccountStatus getServiceAccountStatus(String username);
}
