/*
 * Base for log outputs: publish(LogRecord) applies the handler's optional level threshold and its
 * formatter, then passes the resulting text to the subclass's publish(String). Named handlers are
 * registered in a static map so they can be found by name.
 */
package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.NameMap;

import java.util.Comparator;

public abstract class Handler {

    /**
     * Sorts handlers by name; both handlers need non-null names, or compareTo throws
     * NullPointerException.
     */
    public static class NameComparator implements Comparator {

        public int compare(Object obj1, Object obj2) throws ClassCastException {
            return ((Handler) obj1).getName().compareTo(((Handler) obj2).getName());
        }

        public boolean equals(Object obj1, Object obj2) throws ClassCastException {
            return ((Handler) obj1).getName().equals(((Handler) obj2).getName());
        }
    }

    private static final NameMap handlers = new NameMap();

    private Level     level;

    /**
     * Each handler starts with its own DefaultFormatter until setFormatter replaces it.
     */
    protected Formatter formatter =  new DefaultFormatter();
    protected String    name;

    /**
     * Registering a name that is already in use removes the older entry first, so getHandler
     * returns the newest handler with that name. Handlers with a null name are not registered and
     * getAllHandlers leaves them out.
     */
    protected Handler(String name) {
        if (name != null) {
            if (handlers.containsKey(name)) {
                handlers.remove(name);
            }
            handlers.put(name, "Handler", this);
        }
        level = null;
        this.name = name;
    }

    public static Handler getHandler(String name) {
        return (Handler) handlers.get(name);
    }

    public void publish(LogRecord rec) {
        if (isLoggable(rec)) {
            publish(formatter.format(rec));
        }
    }

    /**
     * With no level set, every record passes; otherwise a record passes when its priority is at
     * least the handler level's, equality included.
     */
    public boolean isLoggable(LogRecord rec) {
        return level == null  ||  rec.getLevel().getPriority() >= level.getPriority();
    }

    public abstract void publish(String message);

    public abstract void close();

    public void setLevel(Level level) {
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public String getName() {
        return name;
    }

    public static Handler[] getAllHandlers() {
        return (Handler[]) handlers.values().toArray(new Handler[0]);
    }

}
