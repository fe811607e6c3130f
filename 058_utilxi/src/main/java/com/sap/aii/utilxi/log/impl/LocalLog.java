/*
 * Stand-alone logger with its own level, defaulting to INFO, and an optional filter; records that
 * pass both go straight to one handler, with no parent loggers involved.
 */
package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * A standalone logger that publishes its records to a single handler.
 */
class LocalLog extends Logger {
    private String name;
    private Level level = Level.INFO;
    protected Handler handler;
    private Filter filter = null;

    public LocalLog(String name, Handler handler) {
        this.name = name;
        this.handler = handler;
    }

    public Level getActiveLevel() {
        return getLevel();
    }

    public Level getLevel() {
        return this.level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The level check comes first so no LogRecord is built for suppressed messages; the filter
     * then sees the complete record, including the thrown exception.
     */
    public void log(Level level, Category category, String message, Throwable t) {
        if (!isLoggable(level))
            return;

        // message is formated as a LogRecord directly
        LogRecord rec = new LogRecord(name, level, message);
        if (t != null)
            rec.setThrown(t);
        if( filter == null || filter.isLoggable( rec ) )
            handler.publish(rec);
    }

    public void setUseParentHandlers(boolean flag) {
        // local log has no parents
    }

    public void close() {
        handler.close();
    }

    /**
     * Sets the formatter on the handler itself, so anything else publishing through that handler
     * sees the change too.
     */
    public void setFormatter(Formatter format) {
        this.handler.setFormatter(format);
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }
}
