/*
 * Turns a log record into text by copying a pattern string and replacing each percent sign plus
 * one letter with a record field, the current user or a current JVM memory figure. formatMemSize
 * shortens memory sizes to a unit suffix for the lower-case memory letters.
 */
package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.LogUtil;

import java.text.DateFormat;

public class PatternFormatter extends Formatter
{
    private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    private static final DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);

    private static Runtime runtime = Runtime.getRuntime();

    private String pattern;
    
    private static final long SIZE_10KB = 1024*10;
    private static final long SIZE_10MB = 1024*SIZE_10KB;
    private static final long SIZE_10GB = 1024*SIZE_10MB;
    private static final long SIZE_10TB = 1024*SIZE_10GB;

    /**
     * Shifts by 10, 20, 30 or 40 bits, truncating, and switches unit only once the value reaches
     * ten of the next unit. For example, 20480 is at least SIZE_10KB, so it becomes 20480>>10 = 20
     * and "20k", while 10239 stays "10239".
     */
    public static String formatMemSize(long size)
    {
        if (size < SIZE_10KB) return Long.toString(size);
        if (size < SIZE_10MB) return Long.toString(size >> 10) + "k";
        if (size < SIZE_10GB) return Long.toString(size >> 20) + "M";
        if (size < SIZE_10TB) return Long.toString(size >> 30) + "G";
        return Long.toString(size >> 40) + "T";
    }

    public PatternFormatter(String pattern)
    {
        this.pattern = pattern;
    }

    public String format(LogRecord rec)
    {
        StringBuffer sb = new StringBuffer();
        int len = pattern.length();
        int pos = 0;
        int next = pattern.indexOf('%');
        while (next > -1)
        {
            // Copies the literal text between the previous directive and this percent sign.
            if (next > pos) sb.append(pattern.substring(pos, next));
            next++;
            // A percent sign at the very end of the pattern has no letter after it and is dropped.
            if (next < len)
            {
                switch (pattern.charAt(next))
                {
                    // The DateFormat instances are static and shared by all threads, so each use
                    // is synchronized on the instance.
                    case 'd': synchronized (dateFormat) { sb.append(dateFormat.format(rec.getDate())); } break;
                    case 't': synchronized (timeFormat) { sb.append(timeFormat.format(rec.getDate())); } break;
                    case 'T': sb.append(rec.getThreadName()); break;
                    case 'l': sb.append(rec.getLevel()); break;
                    case 's': sb.append(rec.getMillis()); break;
                    case 'n': sb.append(rec.getSequenceNumber()); break;
                    case 'c': sb.append(rec.getLogger().getShortName()); break;
                    case 'C': sb.append(rec.getLoggerName()); break;
                    case 'm': sb.append(rec.getMessage()); break;
                    case 'x':
                        Throwable t = rec.getThrown();
                        if (t != null) sb.append(LogUtil.formatThrowable(t));
                        break;
                    case '%': sb.append('%'); break;
                    case 'u': sb.append(AIILogFactoryImpl.logContext.getCurrentUser()); break;
                    // Memory figures are read from the Runtime when formatting, not when the
                    // record was made. Lower-case letters give the shortened form and upper-case
                    // letters give raw bytes; y and Y mean used memory, total minus free.
                    case 'f': sb.append(formatMemSize(runtime.freeMemory())); break;
                    case 'y': sb.append(formatMemSize(runtime.totalMemory()-runtime.freeMemory())); break;
                    case 'z': sb.append(formatMemSize(runtime.totalMemory())); break;
                    case 'F': sb.append(runtime.freeMemory()); break;
                    case 'Y': sb.append(runtime.totalMemory()-runtime.freeMemory()); break;
                    case 'Z': sb.append(runtime.totalMemory()); break;
                }
            }
            // Stepping past the directive letter means an unrecognised letter is dropped together
            // with its percent sign.
            pos = next+1;
            next = pattern.indexOf('%', pos);
        }
        if (pos < len) sb.append(pattern.substring(pos));
        return sb.toString();
    }
}
