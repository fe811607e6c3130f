/*
 * Logs to one fixed handler with a level of its own, no parent chain and an optional filter, while
 * remembering the highest level ever passed to log.
 */
package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

class LocalLog extends Logger
{
    private String      name;
    private Level       level   = Level.INFO;
    protected Handler   handler;
    private Filter      filter  = null;
    /**
     * Starts at FINEST and only rises; each log call can raise it, whether or not the record is
     * then written.
     */
    private Level       maxLevel = Level.FINEST;

    public LocalLog(String name, Handler handler)
    {
        this.name = name;
        this.handler = handler;
    }

    /* (non-Javadoc)
     * @see Logger#getActiveLevel()
     */
    public Level getActiveLevel()
    {
        return getLevel();
    }

    /* (non-Javadoc)
     * @see Logger#getLevel()
     */
    public Level getLevel()
    {
        return level;
    }

    /* (non-Javadoc)
     * @see Logger#setLevel(Level)
     */
    public void setLevel(Level level)
    {
        this.level = level;
    }

    /* (non-Javadoc)
     * @see Logger#getName()
     */
    public String getName()
    {
        return name;
    }

    /* (non-Javadoc)
     * @see Logger#log(Level, Category, String, Throwable, Object...)
     */
    public void log(Level level, Category category, String message, Throwable t, Object ... args)
    {
        if (level == null)
            level = Level.DEFAULT;

        // Runs before the loggable check, so a message suppressed by the level still raises the
        // value that getHighestUsedLevel returns.
        if (level.compareTo(maxLevel) > 0)
            maxLevel = level;

        if (isLoggable(level))
        {
            LogRecord rec = new LogRecord(name, level, message, args);
            if (t != null) rec.setThrown(t);
            // The filter sees the finished record, including any throwable; a null filter lets
            // every record through to the handler.
            if (filter == null || filter.isLoggable(rec))
            {
                handler.publish(rec);
            }
        }
    }

    /* (non-Javadoc)
     * @see Logger#setUseParentHandlers(boolean)
     */
    public void setUseParentHandlers(boolean flag)
    {
    }

    public void close()
    {
        // Closes the handler object itself, so any other logger holding the same handler is
        // affected as well.
        handler.close();
    }

    public void setFormatter(Formatter format)
    {
        handler.setFormatter(format);
    }

    public void setFilter(Filter filter)
    {
        this.filter = filter;
    }

    public Level getHighestUsedLevel()
    {
        return maxLevel;
    }
 }
