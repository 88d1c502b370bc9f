package com.torneno.oauth.inbound.exceptions;

/**
 * Rethrows any exception unchanged, checked ones included, from methods that declare none.
 */
public final class SneakyThrowUtils {
    private SneakyThrowUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <E extends Throwable> void sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }
}
