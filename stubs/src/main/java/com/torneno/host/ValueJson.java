// Part of the host that stands in for the platform: converts between JSON (json-smart) and expression Values,
// for the host's expression route.
package com.torneno.host;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.math.BigInteger;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONValue;

public final class ValueJson {
    private static final BigInteger INT_MIN = BigInteger.valueOf(Integer.MIN_VALUE);
    private static final BigInteger INT_MAX = BigInteger.valueOf(Integer.MAX_VALUE);
    private static final BigInteger LONG_MIN = BigInteger.valueOf(Long.MIN_VALUE);
    private static final BigInteger LONG_MAX = BigInteger.valueOf(Long.MAX_VALUE);

    private ValueJson() {
    }

    /**
     * A json-smart parsed value as a Value: null, String, Boolean, a whole number (Integer when it
     * fits an int, else Long), an array of strings (and nulls) as String[], any other array as a
     * list of Values. Anything else (fractions, objects) is rejected with IllegalArgumentException.
     */
    public static Value fromJson(Object parsed) {
        if (parsed == null) {
            return Type.NULL.valueOf(null);
        }
        if (parsed instanceof String s) {
            return Type.STRING.valueOf(s);
        }
        if (parsed instanceof Boolean b) {
            return b ? Value.TRUE : Value.FALSE;
        }
        if (parsed instanceof Integer || parsed instanceof Long || parsed instanceof Short
                || parsed instanceof Byte || parsed instanceof BigInteger) {
            BigInteger n = new BigInteger(parsed.toString());
            if (n.compareTo(INT_MIN) >= 0 && n.compareTo(INT_MAX) <= 0) {
                return Type.INTEGER.valueOf(n.intValue());
            }
            if (n.compareTo(LONG_MIN) >= 0 && n.compareTo(LONG_MAX) <= 0) {
                return Type.LONG.valueOf(n.longValue());
            }
            throw new IllegalArgumentException("Number out of range: " + n);
        }
        if (parsed instanceof List<?> items) {
            if (items.stream().allMatch(item -> item == null || item instanceof String)) {
                return Type.LIST_OF_STRING.valueOf(items.toArray(new String[0]));
            }
            List<Value> values = new ArrayList<>();
            for (Object item : items) {
                values.add(fromJson(item));
            }
            return Type.LIST_OF_VARIANT.valueOf(values);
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
