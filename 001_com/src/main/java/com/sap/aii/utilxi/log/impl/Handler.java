package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.NameMap;

import java.util.Comparator;

/**
 * abstract super class for all handlers<br>
 * A handler object accepts a logging request and exports the request to some
 * sort of target : for example, a text log file, the AIIXMessaging log or
 * the console.<br>
 * Subclasses override the publish() method to export a log record.
 * A handler may only export messages that match a given log level by using setLevel().
 */
public abstract class Handler
{
    /**
     * Shared by all handlers, so a handler name is unique across the whole program.
     */
    private static final NameMap       handlers    = new NameMap();
    private Level                      level;
    protected String                   name;
    protected Formatter                formatter   = new DefaultFormatter();

    /**
     * creates a handler with the given name<br>
     * all messages are exported<br>
     * The default formatter is {@link DefaultFormatter}
     * @param name of handler
     */
    protected Handler(String name)
    {
        if (name != null)
        {
            // A new handler with an existing name takes that name over; the old one is
            // unregistered but not closed.
            if (handlers.containsKey(name))
            {
                handlers.remove(name);
            }
            handlers.put(name,"Handler",this);
        }
        this.level = null;
        this.name = name;
    }

    /**
     * get the handler with the given name
     * @param name of the handler
     * @return the handler or null if not found
     */
    public static Handler getHandler(String name)
    {
        return (Handler)handlers.get(name);
    }

    /**
     * log the given LogRecord<br>
     * The method checks if the level of log record exceeds minLevel and writes a message.
     * The format of the message depends of the formatter that has been set
     * @param rec log record for output
     */
    public void publish(LogRecord rec)
    {
        if (isLoggable(rec))
            publish(formatter.format(rec));
    }

    public boolean isLoggable(LogRecord rec)
    {
        // A null level passes every record; otherwise the record priority must be at least the
        // handler priority.
        return level == null || rec.getLevel().getPriority() >= level.getPriority();
    }

    public abstract void publish(String msg);

    /**
     * close the handler<br>
     * The method must free all resources of the handler.
     */
    public abstract void close();

    /**
     * sets the lowest log level that will be exported<br>
     * a value of null exports all messages<br>
     * The default level is null
     * @param level lowest log level to export
     */
    public void setLevel(Level level)
    {
        this.level = level;
    }

    /**
     * get the lowest log level that will be exported
     * @return level
     */
    public Level getLevel()
    {
        return level;
    }

    /**
     * registers a formatter that is responsible for creating the string representation<br>
     * The default formatter is the {@link DefaultFormatter}
     * @param formatter to use for this logger
     */
    public void setFormatter(Formatter formatter)
    {
        this.formatter = formatter;
    }

    public Formatter getFormatter()
    {
        return formatter;
    }

    public String getName()
    {
        return name;
    }

    public static Handler[] getAllHandlers()
    {
        // This returns only handlers that were created with a non-null name.
        return (Handler[])handlers.values().toArray(new Handler[0]);
    }

    /**
     * compares handlers on the basis of their names.
     */
    public static class NameComparator implements Comparator
    {
        public int compare(Object o1, Object o2) throws ClassCastException
        {
            // A handler with a null name throws a NullPointerException here.
            return (((Handler)o1).getName()).compareTo(((Handler)o2).getName());
        }

        public boolean equals(Object o1, Object o2) throws ClassCastException
        {
            return (((Handler)o1).getName()).equals(((Handler)o2).getName());
        }
    }
}
