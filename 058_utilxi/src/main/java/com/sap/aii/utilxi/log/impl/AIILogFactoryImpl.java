package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.LogFactory;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.event.LogAdminEvent;
import com.sap.aii.utilxi.log.event.LogAdminEventListener;

import java.util.Iterator;
import java.util.Vector;

/**
 * Implement the main logging-center through access in factory-mode.
 */
public class AIILogFactoryImpl implements LogFactory {

    /**
     * Name of this logging implementation.
     */
    public static final String implName = "AII Logging";

    /**
     * Version of this logging implementation.
     */
    public static final String implVersion = "2.1";

    public static final String UNKNOWN_CLASS = "UnknownClass";
    public static final String UNKNOWN_METHOD = UNKNOWN_CLASS + ".method";

	/**
	 * Returns a new AIILogFactoryImpl.
	 */
    public static AIILogFactoryImpl getInstance() {
        // Each call returns a new object, but all state is static in this class and LoggerImpl, so
        // every instance shares it.
        return new AIILogFactoryImpl();
    }


    //Public methods
    //----
    /**
     * Get the name of this logging implementation.
     */
    public String getImplementationName() {
        return implName;
    }

    /**
     * Get the version of this logging implementation.
     */
    public String getImplementationVersion() {
        return implVersion;
    }

    /**
     * Enables or disables logging.
     *
     * While disabled, all loggers report Level.OFF as their active level.
     *
     * @param active if true enables logging,
     * if false disables it.
     */
    public void setActive(boolean active) {
        // Static flag: switches every LoggerImpl at once, whichever factory instance is used.
        LoggerImpl.active = active;
    }

    /**
     * Get the root logger.
     * It is the parent of all other loggers. Its level is the default level for all loggers,
     * unless changed by application.
     */
    public Logger getRootLogger() {
        return LoggerImpl.ROOT;
    }

    /**
     * Returns the Logger with specified <code>name</code>.
     * Wildcards are not allowed.
     */
    public Logger getLogger(String name) {
        return LoggerImpl.getInstance(name);
    }

    /**
     * Returns all currently known Loggers.
     *
     * @return An array not null, containing all Loggers created since startup.
     */
    public Logger[] getAllLoggers() {
        // Snapshot of the registry at call time; loggers created later are not included. The
        // result is never null.
        Logger[] loggers = (Logger[]) LoggerImpl.categoryMap.values().toArray(new Logger[0]);
        return loggers;
    }

    /**
     * Returns the Level with given name.
     */
    public Level getLevel(String name) {
        return Level.getLevel(name);
    }

    /**
     * Returns all currently defined Levels.
     */
    public Level[] getAllLevels() {
        return Level.getAllLevels();
    }

    /**
     * Re-initializes the logging configuration.
     */
    public void initConfiguration() {
        PropertiesConfigurator.init();
    }

    /**
     * Reset this configuration of the logging API.
     *
     * For every known Logger, all handlers are removed, the level is reset
     * and the use of parent handlers is switched on again.
     */
    public void clearConfiguration() {
        // remove and cleanup handlers of all Loggers
        Iterator it = LoggerImpl.categoryMap.keySet().iterator();
        // Iterates the keys of a Hashtable, which is fail-fast, so loggers must not be created by
        // another thread meanwhile.
        while (it.hasNext()) {
            LoggerImpl logger = (LoggerImpl) LoggerImpl.categoryMap.get(it.next());

            logger.removeAllHandlers();
            // A null level makes the logger inherit its parent's active level again.
            logger.setLevel(null);
            logger.setUseParentHandlers( true );
        }
    }

    // Admin and Events
    //-----------------------------------------------------------------------------------------------

    static boolean hasAdminListeners() {
        return (!adminListeners.isEmpty());
    }

    /**
     * Static and shared by all factory instances; Vector synchronizes single add, remove and get
     * calls.
     */
    private static Vector adminListeners = new Vector();

    /**
     * Adds a listener for LogAdminEvents.
     */
    public static void addLogAdminEventListener(LogAdminEventListener listener) {
        // Duplicates are not filtered; a listener added twice is called twice for each event.
        adminListeners.add(listener);
    }

    /**
     * Removes a listener for LogAdminEvents.
     */
    public static void removeLogAdminEventListener(LogAdminEventListener listener) {
        // Removes only the first equal registration.
        adminListeners.remove(listener);
    }

    /**
     * Cause a LogAdminEvent to be fired to registered LogAdminEventListeners.
     */
    static void fireLogAdminEvent(LogAdminEvent event) {
        // The size is read on each pass, so a listener added during dispatch is also called; a
        // listener that throws stops delivery to the rest.
        for (int i = 0; i < adminListeners.size(); i++) {
            LogAdminEventListener listener = (LogAdminEventListener) adminListeners.get(i);
            listener.adminEvent(event);
        }
    }

} // end AIILogFactoryImpl
