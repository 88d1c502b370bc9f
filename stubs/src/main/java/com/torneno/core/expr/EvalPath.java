// Stand-in for the platform's EvalPath: where in an expression an evaluation happens (carries nothing here).
package com.torneno.core.expr;

public final class EvalPath {
}
