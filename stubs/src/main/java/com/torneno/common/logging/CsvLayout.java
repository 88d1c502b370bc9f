// Stand-in for the platform's CsvLayout: a log4j layout writing a header row of column names and one CSV row per event.
package com.torneno.common.logging;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A row is the event timestamp followed by the message's values when the message is a List (null
 * values give empty cells), or by the rendered message otherwise. A throwable is written into one
 * more cell, so every row stays a single CSV record.
 */
public class CsvLayout extends Layout {
    private final List<String> columnNames;
    private final CsvHeaderLayout.TimestampFormat timestampFormat;

    public CsvLayout(List<String> columnNames, CsvHeaderLayout.TimestampFormat timestampFormat) {
        this.columnNames = List.copyOf(columnNames);
        this.timestampFormat = timestampFormat;
    }

    @Override
    public String getHeader() {
        return row(columnNames);
    }

    @Override
    public String format(LoggingEvent event) {
        List<String> cells = new ArrayList<>();
        cells.add(switch (timestampFormat) {
            case NUMERIC_TIMESTAMP -> Long.toString(event.getTimeStamp());
        });
        if (event.getMessage() instanceof List<?> values) {
            for (Object value : values) {
                cells.add(value == null ? "" : String.valueOf(value));
            }
        } else {
            cells.add(event.getRenderedMessage());
        }
        String[] throwable = event.getThrowableStrRep();
        if (throwable != null) {
            cells.add(String.join("\n", throwable));
        }
        return row(cells);
    }

    @Override
    public boolean ignoresThrowable() {
        return false;
    }

    @Override
    public void activateOptions() {
    }

    private static String row(List<String> cells) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cells.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(quote(cells.get(i)));
        }
        return sb.append(LINE_SEP).toString();
    }

    private static String quote(String cell) {
        if (cell == null) {
            return "";
        }
        if (cell.contains(",") || cell.contains("\"") || cell.contains("\n") || cell.contains("\r")) {
            return '"' + cell.replace("\"", "\"\"") + '"';
        }
        return cell;
    }
}
