// Stand-in for the platform's AppianScriptContext: the evaluation context of an expression (carries nothing here).
package com.torneno.core.expr;

public final class AppianScriptContext {
}
