// Stand-in for the platform's typed value of a CDT (the type returned by the DTOs' toTypedValue()): its fields by name.
package com.torneno.core.expr.portable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TypedValue {
    private final Map<String, Value> fields;

    public TypedValue(Map<String, Value> fields) {
        this.fields = Collections.unmodifiableMap(new LinkedHashMap<>(fields));
    }

    Map<String, Value> getFields() {
        return fields;
    }
}
