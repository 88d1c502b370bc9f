// Stand-in for the platform's expression Type: the type of a Value, and the factory that wraps a Java object into one.
package com.torneno.core.expr.portable;

/**
 * Java objects held by each type: NULL null; BOOLEAN Boolean; INTEGER Integer; LONG Long;
 * STRING String; DATETIME java.util.Date (a Timestamp from the CDTs); LIST_OF_STRING String[];
 * LIST_OF_DICTIONARY List of Value; MAP and DICTIONARY Map of String to Value,
 * in key order. Any type may hold null (a typed null).
 */
public final class Type {
    public static final Type NULL = new Type();
    public static final Type BOOLEAN = new Type();
    public static final Type INTEGER = new Type();
    public static final Type LONG = new Type();
    public static final Type STRING = new Type();
    public static final Type DATETIME = new Type();
    public static final Type LIST_OF_STRING = new Type();
    public static final Type LIST_OF_DICTIONARY = new Type();
    public static final Type MAP = new Type();
    public static final Type DICTIONARY = new Type();

    private Type() {
    }

    public Value valueOf(Object value) {
        return new Value(this, value);
    }
}
