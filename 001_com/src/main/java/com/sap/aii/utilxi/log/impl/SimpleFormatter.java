package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.misc.api.ExceptionUtil;

/**
 * SimpleFormatter formats the level, the logger's short name and the message
 * of a LogRecord, followed by the stacktrace if there is one.
 *
 */
public class SimpleFormatter extends Formatter
{
    
    private static String LINE_SEPARATOR = System.getProperty("line.separator");
    
    /**
     * Format the message
     */

    public String format(LogRecord rec)
    {
        // create a StringBuffer to contain the formatted record
        StringBuffer sb = new StringBuffer();
        // Output shape: "LEVEL shortName: message", followed by the stacktrace on a new line when
        // there is one.
        sb.append(rec.getLevel());
        sb.append(" ");
        sb.append(rec.getLogger().getShortName());
        sb.append(": ");
        sb.append(rec.getMessage());
        
        Throwable t = rec.getThrown();
        if (t != null)
        {
            sb.append(LINE_SEPARATOR).append(ExceptionUtil.getStacktrace(t));
        }
        return sb.toString();
    }
}
