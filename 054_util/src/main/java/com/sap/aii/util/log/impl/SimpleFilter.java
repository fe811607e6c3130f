/*
 * Decides whether a log record passes by checking up to three optional criteria (a minimum level,
 * a logger that must contain the record's logger, and an exact thread name), and toString renders
 * the criteria that are set.
 */
package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;

/**
 * A simple log record filter for {@link LoggerImpl}
 * 
 */
public class SimpleFilter implements Filter {
    private Logger logger;
    private Level level;
    private String thread;

    public SimpleFilter(Logger logger, Level level, String threadName) {
        this.logger = logger;
        this.level = level;
        this.thread = threadName;
    }

    public boolean isLoggable(LogRecord rec) {
        // Each null criterion is skipped, and a record is dropped as soon as any set criterion
        // fails; for example, a minimum priority of 300 rejects a record of priority 200.
        if (level != null && rec.getLevel().getPriority() < level.getPriority()
            || logger != null && !logger.contains(rec.getLogger())
            || thread != null && !rec.getThreadName().equals(thread)) {
            return false;
        }
        return true;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        if (logger != null) {
            sb.append("\"").append(logger.getName()).append("\"");
        }
        if (level != null) {
            sb.append(" [").append(level.getName()).append("]");
        }
        if (thread != null) {
            sb.append(", ").append(thread);
        }
        return sb.toString();
    }

}
