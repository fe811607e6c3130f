/*
 * Turns a log record into text by copying a pattern and replacing each '%' and the letter after it
 * with a record field or a JVM memory figure. format scans left to right for '%', appends the
 * literal text before it, then appends the expansion of the following letter. Unknown letters
 * produce nothing, and a '%' at the very end of the pattern is dropped. The date and time formats
 * belong to each instance and are locked while in use; the Runtime read for the memory codes is
 * shared by all instances.
 */
package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * PatternFormatter formats the logrecord with a pattern.
 *
 */
public class PatternFormatter extends Formatter
{
    
    private static Runtime runtime = Runtime.getRuntime();
    
    /**
     * SimpleDateFormat is not thread-safe; a handler's formatter is shared by all logging threads,
     * so each format is used under a lock.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    
    /**
     * Used only before the stack trace of %x, so that the trace starts on its own line.
     */
    private final String LINE_SEPARATOR = System.getProperty("line.separator");

    private String pattern;
    
    /**
     * The pattern must not be null, since format calls its length; it is stored as given and
     * parsed again on every format call.
     */
    public PatternFormatter(String pattern)
    {
        this.pattern = pattern;
    }
    
    /**
     * Format the message
     */

    public String format(LogRecord rec)
    {
        StringBuffer sb = new StringBuffer();
        
        int len = pattern.length();
        // pos marks the start of literal text not yet copied. Example: "%d %l: %m" yields the
        // date, a space, the level, ": " and the message.
        int pos = 0;
        int next = pattern.indexOf('%');
        while (next > -1)
        {
            if (next > pos)
                sb.append(pattern.substring(pos, next));
            // next now points at the code letter; a '%' as the last character has no letter and
            // skips the switch.
            next++;
            if (next < len)
            {
                // There is no default case, so an unrecognised code such as %q disappears together
                // with its '%'.
                switch (pattern.charAt(next))
                {
                    case 'C' : // logger name - CenterLogger
                        sb.append(rec.getLoggerName());
                        break;
                    case 'd' : // date 2002-04-24
                        synchronized (dateFormat) { sb.append(dateFormat.format(rec.getDate())); }
                        break;
                    case 'F' : // freeMemory in bytes
                        sb.append(runtime.freeMemory());
                        break;
                    case 'f' : // freeMemory in readable format
                        sb.append(StringConversion.formatMemSize(runtime.freeMemory()));
                        break;
                    case 'l' : // log level
                        sb.append(rec.getLevel());
                        break;
                    case 'm' : // message
                        sb.append(rec.getMessage());
                        break;
                    case 'n' : // message sequence number
                        sb.append(rec.getSequenceNumber());
                        break;
                    case '%' : // percent
                        sb.append('%');
                        break;
                    case 's' : // milliseconds
                        sb.append(rec.getMillis());
                        break;
                    case 'T' : // threadname
                        sb.append(rec.getThreadName());
                        break;
                    case 't' : // time 00:16:00
                        synchronized (timeFormat) { sb.append(timeFormat.format(rec.getDate())); }
                        break;
                    case 'x' : // exception stacktrace
                        Throwable t = rec.getThrown();
                        if (t != null)
                        {
                            sb.append(LINE_SEPARATOR).append(ExceptionUtil.getStacktrace(t));
                        }
                        break;
                    case 'Y' : // totalMemory - freeMemory = used memory in bytes
                        sb.append(runtime.totalMemory() - runtime.freeMemory());
                        break;
                    case 'y' : // totalMemory - freeMemory = used memory in readable format
                        sb.append(StringConversion.formatMemSize(runtime.totalMemory() - runtime.freeMemory()));
                        break;
                    case 'c' : // logger short name - abcdef
                        sb.append(rec.getLogger().getShortName());
                        break;
                    case 'Z' : // totalMemory in bytes
                        sb.append(runtime.totalMemory());
                        break;
                    case 'z' : // totalMemory in readable format
                        sb.append(StringConversion.formatMemSize(runtime.totalMemory()));
                        break;
                }
            }
            
            // Moves past the code letter. For "a%%b", the '%' case appends one '%', pos becomes 3,
            // and the tail "b" gives "a%b".
            pos = ++next;
            next = pattern.indexOf('%', pos);
        }
        
        // Copies the text after the last code; with a trailing lone '%', pos is len + 1 and
        // nothing is appended.
        if (pos < len)
            sb.append(pattern.substring(pos));
        
        return sb.toString();
    }
    
}
