/*
 * Accepts a log record only if it passes each criterion that is set: a minimum level, a logger,
 * and an exact thread name. A null criterion is not checked, so a filter with all three null
 * accepts every record.
 */
package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * Simple aggregate filter to match a logger, its loglevel and thread name.
 *
 */
public class SimpleFilter implements Filter
{
    private Logger logger;
    private Level level;
    private String thread;
    
    public SimpleFilter(Logger logger, Level level, String threadName)
    {
        this.logger = logger;
        this.level = level;
        this.thread = threadName;
    }
    
    public boolean isLoggable(LogRecord rec)
    {
        // A record passes the level check when its priority is at least the filter level's
        // priority; the logger check asks the filter's logger whether it contains the record's
        // logger.
        if ((level != null && rec.getLevel().getPriority() < level.getPriority()) ||
            (logger != null && !logger.contains(rec.getLogger())) ||
            (thread != null && !rec.getThreadName().equals(thread)))
            return false;
        else
            return true;
    }
    
    public String toString()
    {
        // Builds a label such as "\"name\" [LEVEL], thread", leaving out each part that is null.
        StringBuffer sb = new StringBuffer();
        if (logger != null)
            sb.append("\"").append(logger.getName()).append("\"");
        if (level != null)
            sb.append(" [").append(level.getName()).append("]");
        if (thread != null)
            sb.append(", ").append(thread);
        return sb.toString();
    }
    
}
