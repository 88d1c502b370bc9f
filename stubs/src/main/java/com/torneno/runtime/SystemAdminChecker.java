// Stand-in for the platform's SystemAdminChecker: guards administrator-only functions.
package com.torneno.runtime;

public interface SystemAdminChecker {
    /** Returns when the current user is a system administrator, throws an unchecked exception otherwise. */
    void check();
}
