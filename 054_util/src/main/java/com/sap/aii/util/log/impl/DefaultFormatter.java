package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.LogUtil;

import java.text.DateFormat;

public class DefaultFormatter extends Formatter {

    private final static DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM);

    /**
     * Produces e.g. "#12 10:15:03 [main] INFO a.b: text", with the stack trace on the next line
     * when present. The time comes from a shared DateFormat, which is used under a lock.
     */
    public String format(LogRecord rec) {
        StringBuffer sb = new StringBuffer();
        sb.append("#");
        sb.append(rec.getSequenceNumber());
        sb.append(" ");
        synchronized (df) {
            sb.append(df.format(rec.getDate()));
        }
        sb.append(" [");
        sb.append(rec.getThreadName());
        sb.append("] ");
        sb.append(rec.getLevel().getName());
        sb.append(" ");
        sb.append(rec.getLoggerName());
        sb.append(": ");
        sb.append(rec.getMessage());
        Throwable t = rec.getThrown();
        if (t != null) {
            sb.append("\n").append(LogUtil.formatThrowable(t));
        }
        return sb.toString();
    }
}
