// Stand-in for the platform's FluentDictionary: builds a dictionary Value key by key.
package com.torneno.core.util;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FluentDictionary {
    private final Map<String, Value> entries = new LinkedHashMap<>();

    private FluentDictionary() {
    }

    public static FluentDictionary create() {
        return new FluentDictionary();
    }

    public FluentDictionary put(String key, Value value) {
        entries.put(key, value);
        return this;
    }

    public Value toValue() {
        return Type.DICTIONARY.valueOf(Collections.unmodifiableMap(new LinkedHashMap<>(entries)));
    }
}
