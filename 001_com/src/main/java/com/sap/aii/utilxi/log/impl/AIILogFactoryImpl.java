/*
 * Adapts the static logger registry and level switch kept in LoggerImpl to the LogFactory
 * interface, so every instance reads and changes the same shared state. Logger lookup, listing and
 * reset go through LoggerImpl's category map, and configuration loading is handed to
 * PropertiesConfigurator. A static listener list carries LogAdminEvent notifications to every
 * registered listener.
 */
package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.LogFactory;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.event.LogAdminEvent;
import com.sap.aii.utilxi.log.event.LogAdminEventListener;

import java.util.Iterator;
import java.util.Vector;

/**
 * reference implementation of the {@link LogFactory} interface
 */
public class AIILogFactoryImpl implements LogFactory
{
    public static final String  implName                = "AII Logging";
    public static final String  implVersion   = "2.1";
    public static final String  UNKNOWN_CLASS = "UnknownClass";
    public static final String  UNKNOWN_METHOD = UNKNOWN_CLASS+".method";

    public static AIILogFactoryImpl getInstance()
    {
        // A fresh object is returned on each call; since all state lives in static fields of this
        // class and LoggerImpl, separate instances behave the same.
        return new AIILogFactoryImpl();
    }

    /*
     * implementation of LogFactory interface
     */

    @Override
    public String getImplementationName()
    {
        return implName;
    }

    @Override
    public String getImplementationVersion()
    {
        return implVersion;
    }

    @Override
    public void setActive(boolean active)
    {
        // Flips the static switch that LoggerImpl.log checks before creating a record; while it is
        // false, getActiveLevel reports OFF for every logger.
        LoggerImpl.active = active;
    }

    @Override
    public Logger getRootLogger()
    {
        return LoggerImpl.ROOT;
    }

    @Override
    public Logger getLogger(String name)
    {
        return LoggerImpl.getInstance(name);
    }

    /**
     * get all registered loggers<br>
     * @return array with currently registered logger objects
     */
    @Override
    public Logger[] getAllLoggers()
    {
        // Copies the current values of the concurrent map into a new array, so loggers created
        // afterwards are not in the result.
        return LoggerImpl.categoryMap.values().toArray(new Logger[0]);
    }

    @Override
    public Level getLevel(String name)
    {
        return Level.getLevel(name);
    }

    @Override
    public Level[] getAllLevels()
    {
        return Level.getAllLevels();
    }

    @Override
    public void initConfiguration()
    {
        PropertiesConfigurator.init();
    }

    @Override
    public void clearConfiguration()
    {
        // Each registered logger loses its handlers and its own level, so it falls back to its
        // parent's active level (or DEFAULT at the root), and it forwards records to parent
        // handlers again.
        for (Iterator i = LoggerImpl.categoryMap.keySet().iterator(); i.hasNext(); )
        {
            LoggerImpl l = LoggerImpl.categoryMap.get((String)i.next());
            l.removeAllHandlers();
            l.setLevel(null);
            l.setUseParentHandlers(true);
        }
    }

    // ======= LogAdminEvents =======

    static boolean hasAdminListeners()
    {
        return !adminListeners.isEmpty();
    }

    /**
     * Vector synchronizes each add, remove, size and get call on its own, which the index loop in
     * fireLogAdminEvent relies on.
     */
    private static Vector<LogAdminEventListener> adminListeners = new Vector<>();
    /**
     * add a LogAdminEvent listener<br>
     * @param listener to be added
     */
    public static void addLogAdminEventListener(LogAdminEventListener listener)
    {
        adminListeners.add(listener);
    }

    public static void removeLogAdminEventListener(LogAdminEventListener listener)
    {
        adminListeners.remove(listener);
    }

    /**
     * fire admin event to all registered listeners
     * @param event
     */
    static void fireLogAdminEvent(LogAdminEvent event)
    {
        // iterate by index instead of Iterator (which might throw if listeners
        // change the list in the event handler)
        for (int i=0; i<adminListeners.size(); i++)
        {
            // size() is read again on every pass, so a listener that an event handler adds during
            // dispatch is also called for this event.
            LogAdminEventListener l = adminListeners.get(i);
            l.adminEvent(event);
        }
    }
}
