package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.api.SimpleLog;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Hierarchical logger that publishes records to its handlers
 * and, unless switched off, to the handlers of its parents.
 */
public class LoggerImpl extends Logger {
    // longer messages are cut off
    private static final int MAX_MESSAGE_LENGTH = 8000;

    /**
     * Name-to-logger registry; each constructor call registers itself, so a name maps to the last
     * logger built for it.
     */
    static Map categoryMap = new Hashtable();

    static final String ROOT_NAME = "ROOT";
    /**
     * Declaration order matters: categoryMap must exist before ROOT registers, and both before the
     * static block loads the configuration.
     */
    static final LoggerImpl ROOT = new LoggerImpl(ROOT_NAME,null);

    /**
     * Global switch: false makes every logger report Level.OFF.
     */
    static boolean active = true;

    // load the configuration when the class is initialized
    static {
        PropertiesConfigurator.init();
    }

    private String name;
    private Level level;
    private Level activeLevel;
    private int depth;
    private LoggerImpl parent;

    /**
     * Locked on itself in setActiveLevel while the level is pushed down.
     */
    private List children;		// of type LoggerImpl

    /**
     * Used by getCount only when counterMap is null.
     */
    private int count;

    private boolean useParentHandlers = true;
    private Vector handlers = new Vector();

    /**
     * Per-key counts in key order (TreeMap), so keys must be mutually comparable; not
     * synchronized.
     */
    public static class CounterMap {
        private static class Counter {
            public int count = 0;
        }
        private int total = 0;
        private Map counters = new TreeMap();
        public CounterMap() {
        }
        public void inc( Object key ) {
            Counter cnt = (Counter)counters.get( key );
            if( cnt == null ) {
                cnt = new Counter();
                counters.put( key, cnt );
            }
            cnt.count++;
            total++;
        }
        public int getCount( Object key ) {
            Counter cnt = (Counter)counters.get( key );
            return cnt == null ? 0 : cnt.count;
        }
        public int getTotalCount() {
            return total;
        }
        public Iterator iterator() {
            return counters.keySet().iterator();
        }
    }
    private CounterMap counterMap = null;

    /**
     * Creates a logger below the given parent and registers it by its name.
     */
    protected LoggerImpl(String name, LoggerImpl parent) {
        // Active level is copied from the parent at creation. Depth counts from ROOT: ROOT 0, "a"
        // 1, "a.b" 2, "a.b.c" 3.
        this.name = name;
        this.parent = parent;
        this.level = null;
        this.children = new Vector();
        if( parent != null ) {
            this.activeLevel = parent.getActiveLevel();
            parent.children.add( this );
        }
        else
            this.activeLevel = Level.DEFAULT;
        depth = parent==null ? 0 : parent.depth+1;
        // Registered last, after the parent link is set.
        categoryMap.put(name, this);
    }

    /**
     * Get a logger by its name.
     * If the logger with specified name does not exist, it will be created
     * immediately.
     *
     * @param name Name of the new or existing logger.
     */
    static LoggerImpl getInstance(String name) {
        // Missing ancestors are created first by recursion: "a.b.c" creates "a", then "a.b", then
        // itself under ROOT. Lookup and creation are separate steps, not atomic; a null name
        // throws from the Hashtable.
        LoggerImpl result;
        // check if the logger ALREADY exists
        if (categoryMap.containsKey(name)) {
            result = (LoggerImpl) categoryMap.get(name);
        } else {
            // create the logger
            int pos = name.lastIndexOf('.');
            String parentName;
            if (pos < 0) {
                parentName = ROOT_NAME;
            } else {
                parentName = name.substring(0, pos);
            }
            LoggerImpl parent = LoggerImpl.getInstance(parentName);
            result = new LoggerImpl(name, parent);
        }
        return result;
    }

    /**
     * Log a message with the specific Level, Category and Throwable object.
     * @param message The message.
     * @param t Throwable object.
     */
    public void log(Level level, Category category, String message, Throwable t) {
        // Any exception from record creation or handlers goes to SimpleLog and is swallowed, so
        // logging never throws to the caller.
        try {
            // A null level is treated as Level.DEFAULT.
            if( level == null )
                level = Level.DEFAULT;
            // Example: a 9000-character message keeps its first 8000 characters plus "...", 8003
            // in all.
            if( (active) && (level.getPriority() >= getActiveLevel().getPriority()) ) {
                // cut off message if its too long
                if( message != null )
                    if( message.length() > MAX_MESSAGE_LENGTH )
                        message = message.substring( 0, MAX_MESSAGE_LENGTH ) + "...";
                LogRecord rec = new LogRecord(name,level,message);
                if( t != null )
                    rec.setThrown(t);
                // publish the message to the output handlers
                publish(rec);
            }
        }
        catch (Exception e) {
            // log the exception, but don't throw it
            SimpleLog.error("Exception in log", e);
        }
    }

    /**
     * Set Level logging for this Category.
     */
    public void setLevel(Level level) {
        // Identity comparison; setting the same level again does nothing.
        if (level != this.level) {
            if (level != null) {
                // Only a rise in priority over the current active level is announced.
                if( level.getPriority() > getActiveLevel().getPriority() ) // if the level is now greater, then log
                    SimpleLog.info("changing output level of \"" + getName() + "\" from " + getActiveLevel() + " to " + level);
            }
            this.level = level;
            // Clearing the level re-inherits from the parent, or Level.DEFAULT at the root.
            if( level == null )
                level = parent!=null ? parent.getActiveLevel() : Level.DEFAULT;
            setActiveLevel( level );
        }
    }

    /**
     * Pushes the level to children without their own level; a child with an explicit level stops
     * the descent for its subtree.
     */
    private void setActiveLevel( Level level ) {
        this.activeLevel = level;
        synchronized (children) {
            Iterator i = children.iterator();
            while( i.hasNext() ) {
                LoggerImpl child = (LoggerImpl)i.next();
                if( child.level == null )
                    child.setActiveLevel( level );
            }
        }
    }

    /**
     * Return the configured logging level for this category.
     */
    public Level getLevel() {
        return level;
    }


    /**
     * Return the active logging level for this category.
     */
    public Level getActiveLevel() {
        // Resolution order: global switch, own level, cached inherited level, parent, then
        // Level.ALL.
        if( !active )
            return Level.OFF;
        if( level != null ) {
            return level;
        }
        if( activeLevel != null ) {
            return activeLevel;
        }
        if( parent != null )
            return parent.getActiveLevel();
        return Level.ALL;
    }


    /**
     * Check if this category is enabled for the given level.
     * This method checks if the argument level is greater than or equal
     * to the active level of this category.
     *
     * @param level a Level.
     *
     * @return true if given level is equal or greater than the active level of this category.
     */
    public boolean isLoggable(Level level) {
        // Loggable when the given level compares at or above the active level.
        return getActiveLevel().compareTo(level) <= 0;
    }

    /**
     * Convert this Category into a string format.
     */
    public String toString() {
        return (new StringBuffer().append(name).append('(')
                .append(level).append(')').toString());
    }

    /**
     * This logger's handlers first, then each ancestor's, until one has useParentHandlers false or
     * ROOT is reached. Ancestors' levels are not checked again; only each handler's own threshold
     * applies.
     */
    private void publish(LogRecord rec) {
        for (int i = 0; i < handlers.size(); i++) {
            ((Handler)handlers.get(i)).publish(rec);
        }
        if (parent != null && useParentHandlers) {
            // record has not been published yet
            parent.publish(rec);
        }
    }

    public String getName() {
        return this.name;
    }

    public String getShortName() {
        int pos = name.lastIndexOf('.');
        if (pos < 0)
            return name;
        else
            return name.substring(pos+1);
    }

    public void setUseParentHandlers(boolean flag) {
        this.useParentHandlers = flag;
    }

    public void addHandler(Handler handler) {
        // Duplicates are allowed; a handler added twice publishes each record twice.
        this.handlers.addElement(handler);
    }

    public void removeAllHandlers() {
        this.handlers.removeAllElements();
        // Handlers are detached, not closed.
        SimpleLog.debug("removing all Handlers from " + this.getName());
    }

    public void removeHandler(Handler handler) {
        this.handlers.remove(handler);
    }

    public void removeHandler(String name) {
        // Looks the name up in the Handler registry, so only named handlers can be removed this
        // way.
        this.handlers.remove(Handler.getHandler(name));
    }

    public Enumeration listHandlers() {
        return this.handlers.elements();
    }

    /**
     * True if logger is this one or a descendant, walking parent links up to ROOT.
     */
    public boolean contains(Logger logger) {
        if( logger instanceof LoggerImpl ) {
            while( logger != null ) {
                if( logger == this )
                    return true;
                logger = ((LoggerImpl)logger).parent;
            }
            return false;
        }
        else
            return super.contains( logger );
    }

    /**
     * Sorts in the order of hierarchy.
     */
    public static class NameComparator implements Comparator {
        /**
         * ROOT (depth 0) sorts before all others; the rest sort by full name, so "a" comes before
         * "a.b".
         */
        public int compare(Object o1, Object o2) throws ClassCastException {
            LoggerImpl log1 = (LoggerImpl)o1;
            LoggerImpl log2 = (LoggerImpl)o2;
            int diff = log1.depth - log2.depth;
            if( (log1.depth==0) ^ (log2.depth==0) )
                return diff;
            else
                return log1.getName().compareTo (log2.getName());
        }

        public boolean equals(Object o1, Object o2) throws ClassCastException {
            return (((Logger)o1).getName().equals (((Logger)o2).getName()));
        }
    }

    public int getCount() {
        // Total from counterMap when one is set, otherwise the plain count field.
        return counterMap != null ? counterMap.getTotalCount() : count;
    }

    public CounterMap getCounters() {
        return counterMap;
    }
    public LoggerImpl[] getChildren() {
        // Snapshot of the children at call time.
        return (LoggerImpl[])(children.toArray(new LoggerImpl[0]));
    }

    public LoggerImpl getParent() {
        return parent;
    }
}
