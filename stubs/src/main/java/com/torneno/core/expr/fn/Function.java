// Stand-in for the platform's expression Function: a named function evaluated by the expression engine.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.exceptions.ParameterCountException;
import com.torneno.core.expr.portable.Value;

import java.io.Serializable;

public abstract class Function implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract Value eval(EvalPath evalPath, Value[] args, AppianScriptContext context);

    protected void check(Value[] args, int min, int max) {
        ParameterCountException.check(args, min, max);
    }
}
