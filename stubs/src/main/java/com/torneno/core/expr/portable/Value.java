// Stand-in for the platform's expression Value: a Java object together with its expression Type.
package com.torneno.core.expr.portable;

public final class Value {
    public static final Value TRUE = Type.BOOLEAN.valueOf(Boolean.TRUE);
    public static final Value FALSE = Type.BOOLEAN.valueOf(Boolean.FALSE);

    private final Type type;
    private final Object value;

    Value(Type type, Object value) {
        this.type = type;
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        return (T) value;
    }

    public int intValue() {
        return ((Number) value).intValue();
    }

    /** The fields of a CDT value as a dictionary. */
    public static Value fromTypedValue(TypedValue typedValue) {
        return Type.DICTIONARY.valueOf(typedValue.getFields());
    }
}
