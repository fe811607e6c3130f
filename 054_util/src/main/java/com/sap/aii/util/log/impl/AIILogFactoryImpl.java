/*
 * Exposes the logging system through the LogFactory interface by delegating to static state in
 * LoggerImpl, Level and PropertiesConfigurator. Every instance from getInstance, which creates a
 * new one per call, therefore sees the same loggers. The class also holds process-wide hooks: the
 * LogContext used to name the current user, and a list of admin listeners that fireLogAdminEvent
 * calls in registration order.
 */
package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.LogFactory;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.log.event.LogAdminEvent;
import com.sap.aii.util.log.event.LogAdminEventListener;

import java.util.Iterator;
import java.util.Vector;

public class AIILogFactoryImpl implements LogFactory {

    public final static String implName = "AII Logging";
    public final static String implVersion = "2.1";

    public final static String UNKNOWN_CLASS = "UnknownClass";
    public final static String UNKNOWN_METHOD = "UnknownClass.method";

    public static AIILogFactoryImpl getInstance() {
        return new AIILogFactoryImpl();
    }

    public String getImplementationName() {
        return implName;
    }

    public String getImplementationVersion() {
        return implVersion;
    }

    /**
     * Flips the global switch read by every LoggerImpl; while it is false, loggers report OFF as
     * their level and drop all log calls.
     */
    public void setActive(boolean flag) {
        LoggerImpl.active = flag;
    }

    public Logger getRootLogger() {
        return LoggerImpl.ROOT;
    }

    public Logger getLogger(String logName) {
        return LoggerImpl.getInstance(logName);
    }

    public Logger[] getAllLoggers() {
        return (Logger[]) (LoggerImpl.categoryMap.values()).toArray(new Logger[0]);
    }

    public Level getLevel(String levelName) {
        return Level.getLevel(levelName);
    }

    public Level[] getAllLevels() {
        return Level.getAllLevels();
    }

    public void initConfiguration() {
        PropertiesConfigurator.init();
    }

    /**
     * Resets every registered logger: it removes all handlers, clears the explicit level so the
     * logger falls back to its inherited one, and turns forwarding to parent handlers back on.
     */
    public void clearConfiguration() {
        Iterator i = LoggerImpl.categoryMap.keySet().iterator();
        while (i.hasNext()) {
            LoggerImpl l = (LoggerImpl) LoggerImpl.categoryMap.get((String) i.next());
            l.removeAllHandlers();
            l.setLevel(null);
            l.setUseParentHandlers(true);
        }
    }

    private static class DefaultContext implements LogContext {

        public String getCurrentUser() {
            return "?";
        }
    }

    /**
     * The default context answers "?" for the user until setLogContext replaces it.
     */
    static LogContext logContext = new DefaultContext();

    public static void setLogContext(LogContext context) {
        logContext = context;
    }

    static boolean hasAdminListeners() {
        return !adminListeners.isEmpty();
    }

    private static Vector adminListeners = new Vector();

    /**
     * The Vector keeps duplicates, so a listener added twice is called twice, and a single remove
     * drops only one occurrence.
     */
    public static void addLogAdminEventListener(LogAdminEventListener listener) {
        adminListeners.add(listener);
    }

    public static void removeLogAdminEventListener(LogAdminEventListener listener) {
        adminListeners.remove(listener);
    }

    /**
     * A listener that throws stops the remaining listeners from being called, and the exception
     * reaches the caller.
     */
    static void fireLogAdminEvent(LogAdminEvent event) {
        for (int i = 0; i < adminListeners.size(); i++) {
            LogAdminEventListener l = (LogAdminEventListener) adminListeners.get(i);
            l.adminEvent(event);
        }
    }
}
