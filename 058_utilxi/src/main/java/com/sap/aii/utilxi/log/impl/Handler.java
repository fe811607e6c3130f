package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.NameMap;

import java.util.Comparator;

/**
 * A Handler takes a log message and output it.
 */
public abstract class Handler  {
    /**
     * Registry of named handlers shared by all subclasses; handlers with a null name are not
     * registered.
     */
    private static final NameMap handlers = new NameMap();

    private Level level;
    protected String name;
    protected Formatter formatter = new DefaultFormatter();

    protected Handler(String name) {
        if( name != null ) {
            // A later handler with the same name replaces the earlier one in the registry; the
            // earlier object keeps working.
            if (handlers.containsKey(name))
                handlers.remove(name);
            handlers.put(name, "Handler", this);
        }
        // A null level means no threshold: every record passes.
        this.level = null;
        this.name = name;
    }

    /**
     * Returns the handler with the given name.
     */
    public static Handler getHandler(String name) {
        return (Handler)handlers.get(name);
    }

    /**
     * Publishes the specified message to the outputs
     * if the message is loggable.
     */
    public void publish(LogRecord rec) {
        if (isLoggable(rec))
            publish(formatter.format(rec));
    }

    /**
     * Checks if a given log record should be published.
     * @return true if record is loggable, false otherwise
     */
    public boolean isLoggable(LogRecord rec) {
        // A record passes when its level priority is at least the threshold's; equal priority
        // passes.
        return ( (this.level == null) ||
                 (rec.getLevel().getPriority() >= this.level.getPriority()) );
    }

    /**
     * Output the message as a string to the specific outputs.
     * @param message  String to be output
     */
    public abstract void publish(String message);

    /**
     * Closes all outputs.
     */
    public abstract void close();

    /**
     * Sets the log level threshold of this handler.
     */
    public void setLevel(Level level) {
        this.level = level;
    }

    /**
     * Returns this handler's level threshold.
     */
    public Level getLevel() {
        return this.level;
    }

    /**
     * Sets the Formatter to use.
     */
    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    /**
     * Returns this handler's formatter.
     */
    public Formatter getFormatter() {
        return this.formatter;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Return an array of all named Handlers.
     */
    public static Handler[] getAllHandlers() {
        // Contains only named handlers, in registry order, not sorted.
        return (Handler[])handlers.values().toArray(new Handler[0]);
    }

    /**
     * Orders handlers alphabetically by name.
     */
    public static class NameComparator implements Comparator {
        public int compare(Object o1, Object o2) throws ClassCastException {
            return (((Handler)o1).getName().compareTo (((Handler)o2).getName()));
        }

        public boolean equals(Object o1, Object o2) throws ClassCastException {
            return (((Handler)o1).getName().equals (((Handler)o2).getName()));
        }
    }

} // end Handler
