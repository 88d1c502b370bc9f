// Stand-in for the platform's CsvHeaderLayout: holds the timestamp formats a CsvLayout can write.
package com.torneno.common.logging;

public final class CsvHeaderLayout {
    private CsvHeaderLayout() {
    }

    public enum TimestampFormat {
        /** Epoch milliseconds. */
        NUMERIC_TIMESTAMP
    }
}
