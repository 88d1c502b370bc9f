/*
 * Builds the dictionary values that functions return to report an outcome: a success flag plus
 * either a result or an error message resource key. Callers wrap a computed value with wrapValue
 * or map a failure to a key, and the shared SUCCESS_RESPONSE covers a success with no result.
 */
package com.torneno.oauth.inbound;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.util.FluentDictionary;
import com.torneno.oauth.inbound.exceptions.LocalizedException;
import com.google.common.base.Strings;

public final class OAuthFunctionUtil {

    public static final String ERROR_MESSAGE = "errorMessage";
    public static final String SUCCESS = "success";
    public static final String RESULT = "result";
    public static final String GENERIC_ERROR = "oauth.error.generic";
    public static final Value SUCCESS_RESPONSE =
            FluentDictionary.create().put(SUCCESS, Value.TRUE).toValue();

    private OAuthFunctionUtil() {}

    public static Value wrapValue(Value result) {
        return FluentDictionary.create().put(SUCCESS, Value.TRUE).put(RESULT, result).toValue();
    }

    /**
     * A null or empty key falls back to GENERIC_ERROR, so every failure response carries some key;
     * for example, passing "" yields errorMessage oauth.error.generic.
     */
    public static Value wrapValueOnErrorResourceKey(String errorMessageResourceKey) {
        return FluentDictionary.create()
                .put(SUCCESS, Value.FALSE)
                .put(
                        ERROR_MESSAGE,
                        Type.STRING.valueOf(
                                Strings.isNullOrEmpty(errorMessageResourceKey)
                                        ? GENERIC_ERROR
                                        : errorMessageResourceKey))
                .toValue();
    }

    public static Value wrapValueOnErrorResourceKey(LocalizedException e) {
        return wrapValueOnErrorResourceKey(e.getMessageResourceKey());
    }
}
