// Stand-in for the platform's ServiceAccountStatus: whether a user can act as a service account.
package com.torneno.security.auth;

public enum ServiceAccountStatus {
    VALID,
    NOT_IN_SERVICE_ACCOUNT_GROUP,
    DEACTIVATED,
    USER_NOT_FOUND
}
