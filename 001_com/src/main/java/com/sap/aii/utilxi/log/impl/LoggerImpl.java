/*
 * Keeps a process-wide tree of named loggers in which each name's parent is the prefix before its
 * last '.' or '$', and an unset level is taken from the nearest ancestor that has one. getInstance
 * builds missing ancestors recursively, and each constructor registers the new node in the shared
 * map and in its parent's child list. log checks the global active flag and the effective level,
 * builds a LogRecord and hands it to this logger's handlers and then up the parent chain. setLevel
 * pushes the resulting active level down to children that have no level of their own.
 */
package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.api.SimpleLog;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * implementation of {@link Logger}
 */
public class LoggerImpl extends Logger
{
    /**
     * Messages longer than this are cut to this many characters and get "..." appended in log.
     */
    private static final int                MAX_MESSAGE_LENGTH = 8000;

    /*
     * class members
     */
    // use a ConcurrentHashMap since we have a singleton and allow concurrent put/get
    static Map<String,LoggerImpl>      categoryMap = new ConcurrentHashMap<String,LoggerImpl>();
    static final String                     ROOT_NAME;
    static final LoggerImpl                 ROOT;
    /**
     * Shared by all loggers; AIILogFactoryImpl.setActive changes it, and while it is false
     * getActiveLevel returns OFF.
     */
    static boolean                          active = true;

    /*
     * instance members
     */
    private String          name;
    private Level           level;
    /**
     * Cached effective level, taken from the parent when no own level is set; setActiveLevel keeps
     * it current for children whose level is null.
     */
    private Level           activeLevel;
    private int             depth;
    private LoggerImpl      parent;
    private List<LoggerImpl> children;
    private int             count;
    private boolean         useParentHandlers = true;
    private List<Handler>    handlers  = new CopyOnWriteArrayList<Handler>();

    /**
     * ROOT is assigned before PropertiesConfigurator.init is called, so the root node is already
     * in categoryMap when configuration starts.
     */
    static
    {
        ROOT_NAME = "ROOT";
        ROOT = new LoggerImpl(ROOT_NAME, null);
        PropertiesConfigurator.init();
    }

    /**
     * creates a new logger
     * @param name logger name
     * @param parent parent logger (or null in case of the root logger)
     */
    protected LoggerImpl(String name, LoggerImpl parent)
    {
        this.name           = name;
        this.parent         = parent;
        this.level          = null;
        this.children       = new CopyOnWriteArrayList<LoggerImpl>();

        // A child starts with its parent's effective level at creation time and joins the parent's
        // child list, so later setLevel calls on the parent reach it.
        if (parent != null)
        {
            this.activeLevel = parent.getActiveLevel();
            parent.children.add(this);
        }
        else
            this.activeLevel = Level.DEFAULT;

        this.depth          = (parent==null) ? 0 : (parent.depth+1);

        // A second logger created with the same name replaces the earlier map entry.
        categoryMap.put(name, this);
    }

    static LoggerImpl getInstance(String name)
    {
        LoggerImpl result;
        if (categoryMap.containsKey(name))
        {
            result = categoryMap.get(name);
        }
        else
        {
            // both '.' and '$' (used for inner classes) separate package,
            // classname and inner classname
            int pos =  Math.max(name.lastIndexOf('.'), name.lastIndexOf('$'));
            // Example: for "a.b$C" the '$' at index 3 wins over the '.' at index 1, so the parent
            // is "a.b", whose parent is "a", whose parent is ROOT; a name with neither separator
            // hangs directly under ROOT.
            String parentName;
            if (pos < 0)
                parentName = ROOT_NAME;
            else
                parentName = name.substring(0, pos);

            // The recursion creates any missing ancestors first, so the parent passed to the
            // constructor always exists; it ends at ROOT, which the static block has already
            // registered.
            LoggerImpl parent = getInstance(parentName);
            result = new LoggerImpl(name, parent);
        }
        return result;
    }

    public void log(Level level, Category category, String message, Throwable t, Object ... args)
    {
        if (level == null)
            level = Level.DEFAULT;

        try
        {
            // Checking the level first avoids creating a LogRecord, with its timestamp, thread
            // name and sequence number, for suppressed messages.
            if (active && level.getPriority() >= getActiveLevel().getPriority())
            {
                // Example: a 9000-character message is logged as its first 8000 characters
                // followed by "..."; a null message is passed on unchanged.
                if (message != null && message.length() > MAX_MESSAGE_LENGTH)
                    message = message.substring(0,MAX_MESSAGE_LENGTH)+"...";
                LogRecord rec = new LogRecord(name, level, message, args);
                if (t != null) rec.setThrown(t);
                publish(rec);
            }
        }
        catch (Exception e)
        {
            // Any exception thrown while building or publishing the record is reported through
            // SimpleLog instead of reaching the caller.
            SimpleLog.error("Exception in log", e);
        }
    }

    public void setLevel(Level level)
    {
        if (level != this.level)
        {
            // Only a change to a stricter level than the current effective one is announced.
            if (level != null && level.getPriority() > getActiveLevel().getPriority())
                SimpleLog.info ("changing output level of \""+ getName()+"\" from "+getActiveLevel()+" to "+level);
            this.level = level;
            // Clearing the level makes this logger inherit again: it takes the parent's active
            // level, or DEFAULT at the root, and passes that down.
            if (level == null)
                level = (parent != null) ? parent.getActiveLevel() : Level.DEFAULT;
            setActiveLevel(level);
        }
    }

    private void setActiveLevel(Level level)
    {
        activeLevel = level;
        // Children with their own level keep it and shield their subtree, because the recursion
        // stops at them.
        synchronized (children)
        {
            for (Iterator i = children.iterator(); i.hasNext(); )
            {
                LoggerImpl child = (LoggerImpl)i.next();
                if (child.level == null)
                    child.setActiveLevel(level);
            }
        }
    }

    public Level getLevel()
    {
        return level;
    }

    public Level getActiveLevel()
    {
        // Resolution order: global switch off gives OFF, then the own level, then the cached
        // activeLevel, then the parent's result, and ALL only for a parentless logger with nothing
        // set.
        if (!active)
            return Level.OFF;
        else if (level != null)
            return level;
        else if (activeLevel != null)
            return activeLevel;
        else if (parent != null)
            return parent.getActiveLevel();
        else
            return Level.ALL;
    }

    public boolean isLoggable(Level level)
    {
        // A level is loggable when it is not below the effective level in Level's ordering.
        return getActiveLevel().compareTo(level) <= 0;
    }

    public String toString()
    {
        return (name + '(' + level + ')');
    }

    private void publish(LogRecord rec)
    {
        // use a modifiable CopyOnWriteArrayList since we allow to add/remove
        // handlers while another thread writes
        for (int i = 0; i<handlers.size(); i++)
            handlers.get(i).publish(rec);

        // Records travel up the ancestor chain until a logger with useParentHandlers false is
        // reached, so one record is published to the handlers of each ancestor along the way.
        if (parent != null)
            if (useParentHandlers)
                parent.publish(rec);
    }

    public String getName()
    {
        return name;
    }

    /**
     * Only '.' counts as a separator here, so "a.b$C" gives "b$C".
     */
    public String getShortName()
    {
        int pos =  name.lastIndexOf('.');
        if (pos < 0)
            return name;
        else
            return name.substring(pos+1);
    }

    public void setUseParentHandlers(boolean flag)
    {
        useParentHandlers = flag;
    }

    public void addHandler(Handler handler)
    {
        handlers.add(handler);
    }
    
    public void removeAllHandlers()
    {
        handlers.clear();
        SimpleLog.debug("removing all Handlers from "+getName());
    }

    public void removeHandler(Handler handler)
    {
        handlers.remove(handler);
    }

    public void removeHandler(String name)
    {
        // Looks the handler up by name in the global Handler registry; an unknown name resolves to
        // null.
        handlers.remove(Handler.getHandler(name));
    }

    public Iterator<Handler> listHandlers()
    {
        return handlers.iterator();
    }

    public boolean contains(Logger logger)
    {
        if (logger instanceof LoggerImpl)
        {
            // Walks from the given logger up to ROOT; true means this logger is the given one or
            // one of its ancestors.
            for (; logger != null; logger = ((LoggerImpl)logger).parent)
                if (logger == this)
                    return true;
            return false;
        }
        else
            return super.contains(logger);
    }

    /**
     * compares logger on the basis of their depth in the hierarchy.
     * loggers with the same depth are compared by name
     */
    public static class NameComparator implements Comparator
    {
        public int compare(Object o1, Object o2) throws ClassCastException
        {
            LoggerImpl log1 = (LoggerImpl)o1;
            LoggerImpl log2 = (LoggerImpl)o2;
            int diff = log1.depth-log2.depth;
            // Depth decides only when exactly one side is the root, which puts ROOT first (ROOT
            // against "a.b" gives 0-2 = -2); all other pairs sort by name alone, whatever their
            // depth.
            if ((log1.depth==0) ^ (log2.depth==0))
                return diff;
            else
                return (log1.getName()).compareTo(log2.getName());
        }

        public boolean equals(Object o1, Object o2) throws ClassCastException
        {
            return (((Logger)o1).getName()).equals(((Logger)o2).getName());
        }
    }

    /**
     * keeps track of the number of times an object has occured.
     * use for example a Level objects as key to count log levels
     */
    public static class CounterMap
    {
        private static class Counter
        {
            public int  count = 0;
        }

        private int         total = 0;
        /**
         * TreeMap keeps the keys sorted for iterator, so all keys passed to inc must be mutually
         * comparable.
         */
        private Map         counters = new TreeMap();

        public void inc(Object obj)
        {
            Counter counter = (Counter)counters.get(obj);
            if (counter == null)
            {
                counter = new Counter();
                counters.put(obj, counter);
            }
            counter.count++;
            total++;
        }
        
        public int getCount(Object obj)
        {
            Counter counter = (Counter)counters.get(obj);
            return (counter==null) ? 0 : counter.count;
        }

        public int getTotalCount()
        {
            return total;
        }

        public Iterator iterator()
        {
            return counters.keySet().iterator();
        }
    }

    private CounterMap counterMap = null;

    public int getCount()
    {
        // Without a CounterMap, the plain count field is returned instead.
        return (counterMap != null) ? counterMap.getTotalCount() : count;
    }

    public CounterMap getCounters()
    {
        return counterMap;
    }

    public LoggerImpl[] getChildren()
    {
        return children.toArray(new LoggerImpl[0]);
    }

    public LoggerImpl getParent()
    {
        return parent;
    }

}
