// Stand-in for the platform's FluentValueList: builds a list Value item by item.
package com.torneno.core.util;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FluentValueList {
    private final List<Value> items = new ArrayList<>();

    private FluentValueList() {
    }

    public static FluentValueList create() {
        return new FluentValueList();
    }

    public FluentValueList add(Value value) {
        items.add(value);
        return this;
    }

    public Value toValue(Type type) {
        return type.valueOf(Collections.unmodifiableList(new ArrayList<>(items)));
    }
}
