// Stand-in for the platform's ImmutableDictionary: an unmodifiable, ordered map of String to Value.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ImmutableDictionary extends AbstractMap<String, Value> {
    private final Map<String, Value> entries;

    private ImmutableDictionary(Map<String, Value> entries) {
        this.entries = Collections.unmodifiableMap(entries);
    }

    public static ImmutableDictionary of(String key1, Value value1, String key2, Value value2) {
        Map<String, Value> entries = new LinkedHashMap<>();
        entries.put(key1, value1);
        entries.put(key2, value2);
        return new ImmutableDictionary(entries);
    }

    @Override
    public Set<Entry<String, Value>> entrySet() {
        return entries.entrySet();
    }
}
