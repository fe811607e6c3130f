/*
 * Combines two logging back ends: every log call and every level change is forwarded to both an
 * AII logger and an SAP logger of the same name, AII first. Reads of name and levels come from the
 * SAP side only, while handler settings and the logger list come from the AII side only. Both
 * underlying factories are built once, when the class is loaded, and are shared by all wrappers.
 */
package com.sap.aii.util.log.sap;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.LogFactory;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.log.api.SimpleLog;
import com.sap.aii.util.log.impl.AIILogFactoryImpl;
import com.sap.aii.util.log.impl.LoggerImpl;

import java.util.Enumeration;

/**
 * performs logging both with sap and with aii-logger
 */
public class DualLogFactoryImpl implements LogFactory {

    public static final String implName = "Dual SAP/AII Logging";

    public static final String implVersion = "1.0";

    /**
     * Shared by every DualLoggerImpl; the constructor looks up its AII logger here.
     */
    private static AIILogFactoryImpl aiiFactory;

    private static SAPLogFactoryImpl sapFactory;
    
    static {
        // If either constructor throws ClassNotFoundException, the error is reported through
        // SimpleLog and class loading still completes.
        try {
            aiiFactory = new AIILogFactoryImpl();
            sapFactory = new SAPLogFactoryImpl();
        } catch( ClassNotFoundException e ) {
            SimpleLog.error( "could not init SAPLogging", e );
        }
    }

    @Override
    public String getImplementationName() {
        return implName;
    }

    @Override
    public String getImplementationVersion() {
        return implVersion;
    }

    @Override
    public void setActive( boolean active ) {
    }

    @Override
    public Logger getRootLogger() {
        // Builds a fresh wrapper on each call; the empty name selects the root loggers of both
        // factories.
        return new DualLoggerImpl( "" );
    }

    @Override
    public Logger getLogger( String name ) {
        // Each call returns a new wrapper, so callers must not compare results by identity; reuse
        // depends on the two factories.
        return DualLoggerImpl.getLogger( name );
    }

    @Override
    public Logger[] getAllLoggers() {
        // Lists only loggers known to the AII factory, not wrapper instances.
        return aiiFactory.getAllLoggers();
    }

    @Override
    public void initConfiguration() {
    }

    @Override
    public void clearConfiguration() {
    }

    private static class DualLoggerImpl extends Logger {

        private static boolean active = true;

        private Level level;

        private SAPLoggerImpl sapLogger;

        private LoggerImpl aiiLogger;

        private DualLoggerImpl( String name ) {
            // Both "" and "ROOT" resolve to the factories' root loggers, matching Logger.contains,
            // which treats these names as the parent of all loggers.
            if( name.length() == 0 || name.equals( "ROOT" ) ) {
                aiiLogger = (LoggerImpl)aiiFactory.getRootLogger();
                sapLogger = (SAPLoggerImpl)sapFactory.getRootLogger();
            } else {
                aiiLogger = (LoggerImpl)aiiFactory.getLogger( name );
                sapLogger = (SAPLoggerImpl)sapFactory.getLogger( name );
            }
        }

        public static Logger getLogger( String name ) {
            return new DualLoggerImpl( name );
        }

        @Override
        public void log( Level level, String message, Throwable t ) {
            // The three log overloads each forward unchanged, so each back end applies its own
            // message-ID and component decoration instead of the base-class prefixing.
            aiiLogger.log( level, message, t );
            sapLogger.log( level, message, t );
        }

        @Override
        public void log( Level level, String messageID, String message, Throwable throwable, Object... args ) {
            aiiLogger.log( level, messageID, message, throwable, args );
            sapLogger.log( level, messageID, message, throwable, args );
        }

        @Override
        public void log( Level level, String dcName, String csnComponentName, String messageID, String message,
                         Throwable throwable, Object... args ) {
            aiiLogger.log( level, dcName, csnComponentName, messageID, message, throwable, args );
            sapLogger.log( level, dcName, csnComponentName, messageID, message, throwable, args );
        }

        @Override
        public void setLevel( Level level ) {
            aiiLogger.setLevel( level );
            sapLogger.setLevel( level );
        }

        @Override
        public Level getLevel() {
            // Level reads come from the SAP logger, so the inherited isLoggable is decided by the
            // SAP location's effective severity.
            return sapLogger.getLevel();
        }

        @Override
        public Level getActiveLevel() {
            return sapLogger.getActiveLevel();
        }

        /**
         * {@inheritDoc}
         * 
         * writes level too
         */
        @Override
        public String toString() {
            return getName() + '(' + level + ')';
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getName() {
            return sapLogger.getName();
        }

        @Override
        public void setUseParentHandlers( boolean flag ) {
            // Only the AII logger receives this flag; the SAP side is not told.
            aiiLogger.setUseParentHandlers( flag );
        }

        @Override
        public Enumeration listHandlers() {
            return aiiLogger.listHandlers();
        }

    } // class DualLoggerImpl

}
