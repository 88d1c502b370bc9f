// Stand-in for the platform's ReactionFunction: a side-effecting expression function found by its key.
package com.torneno.core.expr.reaction;

import com.torneno.core.expr.portable.Value;

import java.io.Serializable;

public interface ReactionFunction extends Serializable {
    String getKey();

    Value activate(Value[] args);
}
