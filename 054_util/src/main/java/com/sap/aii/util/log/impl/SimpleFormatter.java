package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.LogUtil;

/**
 * The simplest log formatter. Yield output is Level + category + log-message.
 * 
 */

public class SimpleFormatter extends Formatter {
    private static String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * format a log record to an output string. format is
     * Level + category + log-message
     */
    public String format(LogRecord rec) {
        StringBuffer sb = new StringBuffer();

        // Output has no trailing line separator; handlers such as the stream and socket handlers
        // add one via println.
        sb.append(rec.getLevel());
        sb.append(" ");

        sb.append(rec.getLogger().getShortName());
        sb.append(": ");

        sb.append(rec.getMessage());
        Throwable t = rec.getThrown();
        if (t != null) {
            // The throwable text is appended directly after the message with no separator added
            // here.
            sb.append(LogUtil.formatThrowable(t));
        }
        return sb.toString();
    }
}
