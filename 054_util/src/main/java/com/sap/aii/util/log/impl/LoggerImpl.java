/*
 * Keeps a tree of loggers named by dotted paths, each registered in the static categoryMap and
 * linked to its parent and children, with ROOT at the top. getInstance creates any missing
 * ancestors first, so loggers built through it reach ROOT through parent links. A logger's
 * effective level is its own level if one is set, otherwise one pushed down from its parent by
 * setActiveLevel. log filters on the global active flag and that level, builds a LogRecord, and
 * publish hands it to this logger's handlers and then up the parent chain.
 */
package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.log.api.SimpleLog;
import com.sap.aii.util.misc.api.BaseException;
import com.sap.aii.util.misc.api.BaseRuntimeException;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class LoggerImpl extends Logger {

    /**
     * Counts occurrences per key plus a running total. Keys sit in a TreeMap, so they must be
     * mutually comparable and iterate in sorted order. For example, inc("a"), inc("a"), inc("b")
     * gives getCount("a") 2, getCount("c") 0 and getTotalCount 3.
     */
    public static class CounterMap {

        private static class Counter {

            public int count;

            public Counter() {
                count = 0;
            }
        }

        private int total;
        private Map counters;

        public CounterMap() {
            total = 0;
            counters = new TreeMap();
        }

        public void inc(Object key) {
            Counter counter = (Counter) counters.get(key);
            if (counter == null) {
                counter = new Counter();
                counters.put(key, counter);
            }
            counter.count++;
            total++;
        }

        public int getCount(Object key) {
            Counter counter = (Counter) counters.get(key);
            return counter == null ? 0 : counter.count;
        }

        public int getTotalCount() {
            return total;
        }

        public Iterator iterator() {
            return counters.keySet().iterator();
        }
    }

    public static class NameComparator implements Comparator {

        /**
         * When exactly one of the two loggers has depth 0 (no parent, as ROOT has), the depth
         * difference decides and puts that one first; for example, ROOT against "a.b" gives 0 - 2
         * = -2. Otherwise the names decide, so depth is ignored between two loggers that both have
         * parents.
         */
        public int compare(Object obj1, Object obj2) throws ClassCastException {
            LoggerImpl log1 = (LoggerImpl) obj1;
            LoggerImpl log2 = (LoggerImpl) obj2;
            int diff = log1.depth - log2.depth;
            if (log1.depth == 0 ^ log2.depth == 0) {
                return diff;
            }
            return log1.getName().compareTo(log2.getName());
        }

        public boolean equals(Object obj1, Object obj2) throws ClassCastException {
            return ((Logger) obj1).getName().equals(((Logger) obj2).getName());
        }
    }

    private static final int MAX_MESSAGE_LENGTH = 8000;

    /**
     * Hashtable keyed by full name, which rejects null keys. It must be initialized before ROOT
     * below, because ROOT's constructor registers itself here.
     */
    static Map categoryMap = new Hashtable();  // category/name -> instance

    static final String ROOT_NAME = "ROOT";
    static final LoggerImpl ROOT =  new LoggerImpl(ROOT_NAME, null);

    /**
     * Global switch shared by all loggers; when false, getActiveLevel reports OFF and log drops
     * every call.
     */
    static boolean active = true;

    private String name;
    private Level  level;
    private Level  activeLevel;
    private int    depth;     // ROOT=0, otherwise parent.depth+1

    private LoggerImpl  parent;
    private List      children;  // List of LoggerImpl instances
    private int       count;

    private boolean   useParentHandlers = true;
    private Vector    handlers = new Vector();

    private CounterMap counterMap = null;

    static {
        // Runs once at class initialization, after categoryMap and ROOT are set up, because static
        // initializers run in declaration order.
        PropertiesConfigurator.init();
    }

    /**
     * Copies the parent's current effective level as a snapshot and joins the parent's children,
     * so later setActiveLevel calls on the parent reach this logger. Registering under a name that
     * is already present replaces that map entry.
     */
    protected LoggerImpl(String name, LoggerImpl parent) {
        this.name = name;
        this.parent = parent;
        level = null;
        children = new Vector();
        if (parent != null) {
            activeLevel = parent.getActiveLevel();
            parent.children.add(this);
        } else {
            activeLevel = Level.DEFAULT;
        }
        depth = (parent == null) ? 0 : parent.depth + 1;
        categoryMap.put(name, this);
    }

    /**
     * Returns the registered logger, or builds it after its parent by recursing on the part before
     * the last dot. For "a.b.c" with nothing registered, this creates "a" (parent ROOT), then
     * "a.b", then "a.b.c". A name without a dot hangs directly under ROOT, and "ROOT" itself
     * returns ROOT.
     */
    static LoggerImpl getInstance(String name) {
        LoggerImpl result;
        if (categoryMap.containsKey(name)) {
            result = (LoggerImpl) categoryMap.get(name);
        } else {
            String parentName;
            int pos = name.lastIndexOf('.');
            if (pos < 0) {
                parentName = ROOT_NAME;
            } else {
                parentName = name.substring(0, pos);
            }
            LoggerImpl parent = getInstance(parentName);
            result = new LoggerImpl(name, parent);
        }
        return result;
    }

    public void log(BaseException exception) {
        log(exception.getSeverity(), exception.getMessage(), exception);
    }

    public void log(BaseRuntimeException exception) {
        log(exception.getSeverity(), exception.getMessage(), exception);
    }

    /**
     * Logs at ERROR with the throwable's own message, which may be null.
     */
    public void log(Throwable throwable) {
        log(Level.ERROR, throwable.getMessage(), throwable);
    }

    public void log(Level level, String message) {
        log(level, message, null);
    }

    /**
     * A null level counts as Level.DEFAULT. Any Exception thrown while building or publishing the
     * record, including one from a handler, is reported through SimpleLog.error and not passed to
     * the caller.
     */
    public void log(Level level, String message, Throwable t) {
        if (level == null) {
            level = Level.DEFAULT;
        }
        try {
            if (active && level.getPriority() >= getActiveLevel().getPriority()) {
                // For example, a 9000-character message keeps its first 8000 characters plus
                // "...", 8003 in all; a null message passes through unchanged.
                if (message != null && message.length() > MAX_MESSAGE_LENGTH) {
                    message = new StringBuffer().append(message.substring(0, MAX_MESSAGE_LENGTH)).append("...").toString();
                }
                LogRecord rec = new LogRecord(name, level, message);
                if (t != null) {
                    rec.setThrown(t);
                }
                publish(rec);
            }
        } catch (Exception e) {
            SimpleLog.error("in log", e);
        }
    }

    public void log(String message) {
        log(Level.DEFAULT, message);
    }

    public void fatal(String message, Throwable t) {
        log(Level.FATAL, message, t);
    }

    public void error(String message, Throwable t) {
        log(Level.ERROR, message, t);
    }

    public void warning(String message, Throwable t) {
        log(Level.WARNING, message, t);
    }

    public void fatal(String message) {
        log(Level.FATAL, message, null);
    }

    public void error(String message) {
        log(Level.ERROR, message, null);
    }

    public void warning(String message) {
        log(Level.WARNING, message, null);
    }

    public void info(String message) {
        log(Level.INFO, message, null);
    }

    public void path(String message) {
        log(Level.PATH, message, null);
    }

    public void entering(String method) {
        log(Level.PATH, new StringBuffer().append("entering: ").append(method).toString(), null);
    }

    public void exiting(String method) {
        log(Level.PATH, new StringBuffer().append("exiting: ").append(method).toString(), null);
    }

    public void debug(String message) {
        log(Level.DEBUG, message, null);
    }

    public void fine(String message) {
        log(Level.FINE, message, null);
    }

    public void finer(String message) {
        log(Level.FINER, message, null);
    }

    public void finest(String message) {
        log(Level.FINEST, message, null);
    }

    /**
     * Compares by reference, so setting the same Level object again does nothing. Raising the
     * level above the current effective one is announced through SimpleLog.info. Passing null
     * clears the explicit level and falls back to the parent's effective level, or DEFAULT for a
     * logger without a parent, and that level is then pushed down the subtree.
     */
    public void setLevel(Level level) {
        if (level != this.level) {
            if (level != null && level.getPriority() > getActiveLevel().getPriority()) {
                SimpleLog.info(new StringBuffer()
                        .append("changing output level of \"").append(getName()).append("\" from ")
                        .append(getActiveLevel()).append(" to ").append(level)
                        .toString());
            }
            this.level = level;
            if (level == null) {
                level = (parent != null) ? parent.getActiveLevel() : Level.DEFAULT;
            }
            setActiveLevel(level);
        }
    }

    /**
     * Recurses only into children without an explicit level; a child with its own level stops the
     * descent, so its subtree keeps its setting. For example, setting "a" reaches "a.b" when "a.b"
     * has no level, but not "a.c" when it is set to DEBUG, nor "a.c.d" below it.
     */
    private void setActiveLevel(Level level) {
        activeLevel = level;
        synchronized(children) {
            Iterator i = children.iterator();
            while (i.hasNext()) {
                LoggerImpl child = (LoggerImpl) i.next();
                if (child.level == null) {
                    child.setActiveLevel(level);
                }
            }
        }
    }

    public Level getLevel() {
        return level;
    }

    /**
     * Resolution order: OFF when logging is globally inactive, then the explicit level, then the
     * inherited activeLevel, then the parent's answer, and ALL only if all of these are missing.
     */
    public Level getActiveLevel() {
        if (!active) {
            return Level.OFF;
        }
        if (level != null) {
            return level;
        }
        if (activeLevel != null) {
            return activeLevel;
        }
        if (parent != null) {
            return parent.getActiveLevel();
        }
        return Level.ALL;
    }

    /**
     * True when the effective level compares less than or equal to the given level.
     */
    public boolean isLoggable(Level level) {
        return getActiveLevel().compareTo(level) <= 0;
    }

    public String toString() {
        return new StringBuffer().append(name).append('(').append(level).append(')').toString();
    }

    /**
     * Every handler of this logger gets the record, then the parent's handlers, and so on up the
     * chain until ROOT or a logger with useParentHandlers set to false. For example, a record from
     * "a.b" reaches the handlers of "a.b", "a" and ROOT. Parent levels are not consulted here;
     * only each handler's own check applies.
     */
    private void publish(LogRecord rec) {
        for (int i = 0; i < handlers.size(); i++) {
            ((Handler) handlers.get(i)).publish(rec);
        }
        if (parent != null  &&  useParentHandlers) {
            parent.publish(rec);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the part after the last dot, for example "c" for "a.b.c"; a name without a dot comes
     * back whole.
     */
    public String getShortName() {
        int pos = name.lastIndexOf('.');
        if (pos < 0) {
            return name;
        } else {
            return name.substring(pos + 1);
        }
    }

    public void setUseParentHandlers(boolean flag) {
        useParentHandlers = flag;
    }

    public void addHandler(Handler handler) {
        handlers.addElement(handler);
    }

    public void removeAllHandlers() {
        handlers.removeAllElements();
        SimpleLog.debug(new StringBuffer().append("removing all Handlers from ").append(getName()).toString());
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /**
     * Looks the name up in Handler's global registry, so it removes whichever handler is currently
     * registered under that name, if this logger holds it.
     */
    public void removeHandler(String name) {
        handlers.remove(Handler.getHandler(name));
    }

    public Enumeration listHandlers() {
        return handlers.elements();
    }

    /**
     * For a LoggerImpl argument, walks up the parent links from that logger and returns true when
     * this logger is that logger or one of its ancestors; for example, ROOT contains every logger
     * built through getInstance.
     */
    public boolean contains(Logger logger) {
        if (logger instanceof LoggerImpl) {
            while (logger != null) {
                if (logger == this) {
                    return true;
                }
                logger = ((LoggerImpl) logger).parent;
            }
            return false;
        } else {
            return super.contains(logger);
        }
    }

    /**
     * Uses the counter map's total when a counter map is set, otherwise the plain count field.
     */
    public int getCount() {
        return counterMap != null ? counterMap.getTotalCount() : count;
    }

    public CounterMap getCounters() {
        return counterMap;
    }

    /**
     * Returns a snapshot array, so children added later do not appear in it.
     */
    public LoggerImpl[] getChildren() {
        return (LoggerImpl[]) children.toArray(new LoggerImpl[0]);
    }

    public LoggerImpl getParent() {
        return parent;
    }

}
