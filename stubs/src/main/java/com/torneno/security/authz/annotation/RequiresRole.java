// Stand-in for the platform's RequiresRole: the roles (and whether system administrators) may call a guarded type.
package com.torneno.security.authz.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresRole {
    String[] value();

    boolean allowForSysAdmins();
}
