/*
 * Turns a LogRecord into one line of text holding its sequence number, time of day, thread, level,
 * logger name and message, with any thrown exception formatted on the following lines.
 */
package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.LogUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The default formatter class.
 */
public class DefaultFormatter extends Formatter {

    /**
     * Only hours, minutes and seconds are shown, so records from different days print alike.
     */
    private final DateFormat df = new SimpleDateFormat("HH:mm:ss");
    private final String LINE_SEPARATOR = System.getProperty("line.separator");

    public String format(LogRecord rec){
        StringBuffer sb = new StringBuffer(128);
        sb.append("#").append(rec.getSequenceNumber());
        sb.append(" ").append(df.format(rec.getDate()));
        sb.append(" [").append(rec.getThreadName());
        sb.append("] ").append(rec.getLevel().getName());
        sb.append(" ").append(rec.getLoggerName());
        sb.append(": ").append(rec.getMessage());

        Throwable t = rec.getThrown();
        if (t != null)
            sb.append(LINE_SEPARATOR).append(LogUtil.formatThrowable(t));

        return sb.toString();
    }
}
