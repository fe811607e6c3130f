/*
 * Captures one log call: the logger name, level and message from the caller, plus a sequence
 * number from a shared static counter, the creating thread's name and the creation time, all taken
 * in the constructor. A throwable can be attached afterwards with setThrown.
 */
package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;

import java.io.Serializable;
import java.util.Date;

public class LogRecord implements Serializable {

    static final long serialVersionUID = -6093232185940407078L;

    private static long count = 0;

    private String loggerName;
    private Level  level;
    private String message;

    private long   number;
    private String thread;
    private Date   date;
    private Throwable thrown;

    private Logger logger = null;

    public LogRecord(String loggerName, Level level, String message) {
        this.loggerName = loggerName;
        this.level = level;
        this.message = message;
        // Numbers start at 0 and rise by one for each record created.
        number =count++;
        // The name is taken here, so it names the thread that built the record, not the one that
        // later writes it, such as AsyncHandler's worker.
        thread = Thread.currentThread().getName();
        date =new Date();
        thrown = null;
    }

    public Level getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public String getLoggerName() {
        return loggerName;
    }

    /**
     * Resolves the logger from loggerName on the first call and reuses the cached result
     * afterwards.
     */
    Logger getLogger() {
        if (logger == null) {
            logger = Logger.getLogger(loggerName);
        }
        return logger;
    }

    public long getSequenceNumber() {
        return number;
    }

    public String getThreadName() {
        return thread;
    }

    public Date getDate() {
        return date;
    }

    public long getMillis() {
        return date.getTime();
    }

    public Throwable getThrown() {
        return thrown;
    }

    public void setThrown(Throwable t) {
        thrown = t;
    }
}
