/*
 * Adapts the AII Logger API to an SAP logging Location: each level is mapped to a numeric SAP
 * severity, and messages are written through the Location or SimpleLogger. Instances are cached by
 * name in a static table, so a name requested again yields the same object. A throwable is not
 * passed on as an object; its formatted text is appended to the message before writing.
 */
package com.sap.aii.util.log.sap;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.LogUtil;
import com.sap.aii.util.log.api.Logger;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.SimpleLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

class SAPLoggerImpl extends Logger {

    
    /**
     * Name-to-instance cache; a Hashtable, so single put and get calls are synchronized.
     */
    private static Map categoryMap = new Hashtable();
    
    private Level level;

    private Location location;

    private boolean useParentHandlers = true;


    SAPLoggerImpl( String name, Location location ) {
        this.location = location;
        // Every construction registers itself, replacing any earlier entry under the same name.
        categoryMap.put( name, this );
    }

    SAPLoggerImpl( String name ) {
        this( name, Location.getLocation( name ) );
    }
    
    public static Logger getLogger( String name ) {
        Logger result;
        // The first request for a name creates and registers a logger; later requests return that
        // instance. The map key is the requested name, while getName reports the Location's name.
        if( categoryMap.containsKey( name ) ) {
            result = (Logger)categoryMap.get( name );
        } else {
            result = new SAPLoggerImpl( name );
        }
        return result;
    }

    /**
     * priority bounds of the AII levels, used to map a level to an SAP logging severity
     */
    
    private final static int PRIO_ALL = Level.ALL.getPriority();
    /**
     * These bounds are read once when the class is initialised.
     */
    private final static int PRIO_DEBUG = Level.DEBUG.getPriority();
    private final static int PRIO_PATH = Level.PATH.getPriority();
    private final static int PRIO_INFO = Level.INFO.getPriority();
    private final static int PRIO_WARNING = Level.WARNING.getPriority();
    private final static int PRIO_ERROR = Level.ERROR.getPriority();
    private final static int PRIO_FATAL = Level.FATAL.getPriority();
    private final static int PRIO_OFF = Level.OFF.getPriority();
    
    // returns the SAP logging severity value for the given level
    private static int getSeverity( Level level ) {
        int prio = level.getPriority();
        // The checks run from the lowest bound upward, so the first bound the priority does not
        // exceed decides; a priority equal to PRIO_INFO, or lying between PRIO_PATH and PRIO_INFO,
        // gives 300.
        if( prio <= PRIO_ALL )
            return 0;
        if( prio <= PRIO_DEBUG )
            return 100;
        if( prio <= PRIO_PATH )
            return 200;
        if( prio <= PRIO_INFO )
            return 300;
        if( prio <= PRIO_WARNING )
            return 400;
        if( prio <= PRIO_ERROR )
            return 500;
        if( prio <= PRIO_FATAL )
            return 600;
        // Any priority above PRIO_FATAL, such as that of Level.OFF, ends here.
        return 701;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void log( Level level, String message, Throwable t ) {
        // A throwable is rendered as text after a newline, so the SAP output shows it as part of
        // the message body.
        if( t != null ) {
            message += "\n" + LogUtil.formatThrowable( t );
        }
        this.location.logT( getSeverity( level ), message );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void log( Level level, String messageID, String message, Throwable throwable, Object... args ) {
        if( throwable != null ) {
            message += "\n" + LogUtil.formatThrowable( throwable );
        }
        int severity = getSeverity( level );
        // The message ID and args go to SimpleLogger unformatted, so placeholder substitution
        // happens there rather than in the base class.
        SimpleLogger.log( severity, (Category)null, this.location, messageID, message, args );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void log( Level level, String dcName, String csnComponentName, String messageID, String message,
                     Throwable throwable, Object... args ) {
        if( throwable != null ) {
            message += "\n" + LogUtil.formatThrowable( throwable );
        }
        int severity = getSeverity( level );
        // Same as the overload above, plus the DC and component names passed as separate
        // arguments.
        SimpleLogger.log( severity, (Category)null, this.location, dcName, csnComponentName, messageID, message, args );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLevel( Level level ) {
        // A non-null level is stored and pushed to the location as its effective severity.
        this.level = level;
        if( level == null ) {
            // The no-argument call is used when the level is cleared; the stored field is then
            // null as well.
            this.location.setEffectiveSeverity();
        } else {
            this.location.setEffectiveSeverity( getSeverity( level ) );
        }
    }

    @Override
    public Level getLevel() {
        return level;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Level getActiveLevel() {
        // The active level is derived from the Location's effective severity, which can differ
        // from the stored level when none has been set.
        return Level.getLevel( this.location.getEffectiveSeverity() );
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
        return location.getName();
    }

    @Override
    public void setUseParentHandlers( boolean flag ) {
        useParentHandlers = flag;
    }

    @Override
    public Enumeration listHandlers() {
        // Always reports no handlers; the useParentHandlers flag is stored but not used by any
        // method shown.
        return new Enumeration() {

            @Override
            public boolean hasMoreElements() {
                return false;
            }

            @Override
            public Object nextElement() {
                return null;
            }
        };
    }

}
