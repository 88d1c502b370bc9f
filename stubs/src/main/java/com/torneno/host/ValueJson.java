// Part of the host that stands in for the platform: converts between JSON (json-smart) and expression Values,
// for the host's expression route.
package com.torneno.host;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONValue;

public final class ValueJson {
    private ValueJson() {
    }

    /**
     * A json-smart parsed value as a Value: null, String, Boolean, Integer or Long, or an array of
     * strings as String[]. Anything else is rejected with an unchecked exception.
     */
    public static Value fromJson(Object parsed) {
        if (parsed == null) {
            return Type.NULL.valueOf(null);
        }
        if (parsed instanceof String) {
            return Type.STRING.valueOf(parsed);
        }
        if (parsed instanceof Boolean b) {
            return b ? Value.TRUE : Value.FALSE;
        }
        if (parsed instanceof Integer) {
            return Type.INTEGER.valueOf(parsed);
        }
        if (parsed instanceof Long) {
            return Type.LONG.valueOf(parsed);
        }
        if (parsed instanceof List<?> items) {
            return Type.LIST_OF_STRING.valueOf(items.toArray(new String[0]));
        }
        throw new IllegalArgumentException("Unsupported JSON value: " + parsed);
    }

    /** A Value as JSON text; datetimes are written as ISO-8601 instants. */
    public static String toJson(Value value) {
        return JSONValue.toJSONString(value == null ? null : plain(value.getValue()));
    }

    private static Object plain(Object o) {
        if (o instanceof Value v) {
            return plain(v.getValue());
        }
        if (o == null || o instanceof String || o instanceof Number || o instanceof Boolean) {
            return o;
        }
        if (o instanceof String[] strings) {
            return Arrays.asList(strings);
        }
        if (o instanceof Date date) {
            return Instant.ofEpochMilli(date.getTime()).toString();
        }
        if (o instanceof List<?> items) {
            List<Object> out = new ArrayList<>();
            for (Object item : items) {
                out.add(plain(item));
            }
            return out;
        }
        if (o instanceof Map<?, ?> map) {
            Map<String, Object> out = new LinkedHashMap<>();
            map.forEach((k, v) -> out.put(String.valueOf(k), plain(v)));
            return out;
        }
        throw new IllegalArgumentException("Cannot write " + o.getClass().getName() + " as JSON");
    }
}
