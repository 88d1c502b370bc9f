// Stand-in for the platform's expression Domain: the namespace of a function id.
package com.torneno.core.expr;

public enum Domain {
    SYS
}
