// Stand-in for the list formatter of the application server's logging library: writes a record
// as one line with its fields separated by '#'.
package com.sap.tc.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ListFormatter extends Formatter {

    public String format(LogRecord record) {
        StringBuilder sb = new StringBuilder();
        sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())).append('#');
        sb.append(Severity.toString(record.getLevel())).append('#');
        sb.append(record.getLoggerName()).append('#');
        sb.append(record.getMessage());
        if (record.getThrown() != null) {
            sb.append('#').append(record.getThrown());
        }
        return sb.toString();
    }
}
