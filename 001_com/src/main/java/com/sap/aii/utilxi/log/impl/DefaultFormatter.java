package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.misc.api.ExceptionUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * default formatter that yields lines of the form<br>
 * #&lt;Count&gt; &lt;Date&gt; [&lt;Thread&gt;] &lt;Level&gt; &lt;Logger&gt;: &lt;Message&gt;<br>
 * If the log record contains an exception, the stack traces are appended to the log lines
 */
public class DefaultFormatter extends Formatter
{
    /**
     * SimpleDateFormat keeps state and is not thread-safe; a handler's formatter is shared by all
     * logging threads, so the field is used under a lock.
     */
    private final DateFormat df             = new SimpleDateFormat("HH:mm:ss");
    private final String LINE_SEPARATOR  = System.getProperty("line.separator");

    public DefaultFormatter()
    {
        super();
    }

    /**
     * create a string represenation of the given LogRecord
     * @param rec
     * @return string representation + stacktrace (if exception is present)
     */
    public String format(LogRecord rec)
    {
        StringBuffer sb = new StringBuffer(128);
        sb.append("#");
        sb.append(rec.getSequenceNumber());
        sb.append(" ");
        // Only the time of day is printed, for example 14:05:09; the date is left out.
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
        // The stack trace starts on a new line, using the platform line separator.
        if (t != null)
            sb.append(LINE_SEPARATOR).append(ExceptionUtil.getStacktrace(t));

        return sb.toString();
    }
}
