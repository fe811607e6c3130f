// Stand-in for the logging API's ListFormatter (com.sap.tc.logging.ListFormatter): writes each
// record as one line of '#'-separated fields (time, level, logger, method, message), meant to be
// read back by tools rather than people.
package com.sap.tc.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.LogRecord;

public class ListFormatter extends Formatter {

    private final java.util.logging.Formatter formatter = new java.util.logging.Formatter() {
        public String format(LogRecord r) {
            StringBuilder sb = new StringBuilder();
            sb.append(new SimpleDateFormat("yyyy MM dd HH:mm:ss:SSS").format(new Date(r.getMillis())))
                .append('#').append(r.getLevel().getName())
                .append('#').append(r.getLoggerName())
                .append('#').append(r.getSourceMethodName() == null ? "" : r.getSourceMethodName())
                .append('#').append(formatMessage(r).replace('#', ' '));
            if (r.getThrown() != null) {
                sb.append('#').append(r.getThrown());
            }
            return sb.append(System.lineSeparator()).toString();
        }
    };

    public ListFormatter() {
    }

    java.util.logging.Formatter julFormatter() {
        return formatter;
    }
}
