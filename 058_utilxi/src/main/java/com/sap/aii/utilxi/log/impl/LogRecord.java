/*
 * Holds one log event: logger name, level and message as given, plus values captured when it is
 * built, namely a sequence number, the creating thread's name, the time and the application name
 * from the current log context.
 */
package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.LogManager;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.Serializable;
import java.util.Date;

public class LogRecord implements Serializable {
    static final long serialVersionUID = -6093232185940407078L;

    /**
     * Shared by all records; each new record takes the current value, so the first gets 0, the
     * next 1, and so on.
     */
    private static long count = 0;

    private String loggerName;
    private Level level;
    private String message;
    private long number;
    private String thread;
    private Date date;
    private Throwable thrown;
    private String application;
    /**
     * Resolved lazily by getLogger and kept, so the name lookup runs at most once per record.
     */
    private Logger logger = null;

    public LogRecord(String loggerName, Level level, String message) {
        this.loggerName = loggerName;
        this.level = level;
        this.message = message;
        this.number = count++;
        this.thread = Thread.currentThread().getName();
        this.date = new Date();
        this.thrown = null;
        this.application = LogManager.getLogContext().getApplicationName();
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

    Logger getLogger() {
        if( logger == null )
            logger = Logger.getLogger( loggerName );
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

    /**
     * Milliseconds since the epoch of the creation time.
     */
    public long getMillis() {
        return date.getTime();
    }

    public Throwable getThrown() {
        return thrown;
    }

    public void setThrown(Throwable t) {
        this.thrown = t;
    }

    public String getApplicationName() {
        return application;
    }

}
