// Stand-in for the platform's ParameterCountException: an expression got a wrong number of arguments.
package com.torneno.core.expr.exceptions;

import com.torneno.core.expr.portable.Value;

public class ParameterCountException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ParameterCountException(String message) {
        super(message);
    }

    /** Throws when the number of arguments is outside [min, max]. */
    public static void check(Value[] args, int min, int max) {
        if (args.length < min || args.length > max) {
            throw new ParameterCountException(
                    "Expected " + min + " to " + max + " parameters but got " + args.length);
        }
    }
}
