// Stand-in for the platform's HttpMethod CDT enum.
package com.torneno.core.expr.portable.cdt;

public enum HttpMethod {
    GET,
    POST;

    public String value() {
        return name();
    }
}
