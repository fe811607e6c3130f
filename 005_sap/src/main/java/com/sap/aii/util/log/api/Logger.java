package com.sap.aii.util.log.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.IBaseException;

import java.text.MessageFormat;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Locale;

public abstract class Logger {

    static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

    public static Logger getLogger( String name ) {
        return LogManager.getLogFactory().getLogger( name );
    }

    /**
     * core logging method the convenience methods of this class delegate to
     * 
     * @param level
     * @param message
     * @param throwable
     */
    public abstract void log( Level level, String message, Throwable throwable );

    /**
     * decorator for sap logging. adds something like "MessageID=000141" in front of the message
     * @param level
     * @param messageID
     * @param message
     * @param throwable
     */
    public void log( Level level, String messageID, String message, Throwable throwable, Object... args ) {
        // Result looks like "MessageID=000141#text", the ID and message separated by a single '#'.
        StringBuffer newMessage = new StringBuffer( "MessageID=" ).append( messageID );
        newMessage.append( "#" );
        // The pattern is applied through MessageFormat even with no args, so a single quote in the
        // message is treated as a quote char and a brace starts a placeholder; literal text must
        // escape them.
        String formattedMessage = MessageFormat.format( message, args );
        newMessage.append( formattedMessage );
        log( level, newMessage.toString(), throwable );
    }

    /**
     * decorator for sap logging. see log( Level level, String messageID, String message, Throwable
     * throwable )
     * 
     * @param level
     * @param dcName
     * @param csnComponentName
     * @param messageID
     * @param message
     * @param throwable
     */
    public void log( Level level, String dcName, String csnComponentName, String messageID, String message,
                     Throwable throwable, Object... args ) {
        // Builds a prefix "dc#csn#" from whichever names are non-null; with both null the prefix
        // is empty.
        StringBuffer newMessage = new StringBuffer();
        if( dcName != null ) {
            newMessage.append( dcName );
            newMessage.append( "#" );
        }
        if( csnComponentName != null ) {
            newMessage.append( csnComponentName );
            newMessage.append( "#" );
        }
        // The prefix is followed by the message, so the final line reads
        // "MessageID=<id>#dc#csn#" followed by the formatted message.
        newMessage.append( message );
        log( level, messageID, newMessage.toString(), throwable, args );
    }

    public void log( Level level, String message ) {
        log( level, message, null );
    }

    public void log( String message ) {
        log( Level.DEFAULT, message );
    }

    public void log( Level level, BabelMessage message ) {
        // Babel messages are always rendered in English here, whatever the caller's locale.
        log( level, message.toString( DEFAULT_LOCALE ), null );
    }

    /**
     * Throwables carrying their own severity keep it; anything else is logged as ERROR.
     */
    public void log( Throwable throwable ) {
        if( throwable instanceof IBaseException ) {
            IBaseException exception = (IBaseException)throwable;
            log( exception.getSeverity(), exception.getMessage( DEFAULT_LOCALE ), throwable );
        } else {
            log( Level.ERROR, throwable.getLocalizedMessage(), throwable );
        }
    }

    /**
     * Fatal-Entry with Throwable = cause exception
     */
    public void fatal( String message, Throwable t ) {
        log( Level.FATAL, message, t );
    }

    /**
     * decorator for SAP ExceptionID
     * 
     * @param messageID
     * @param message
     */
    public void fatal( String messageID, String message, Throwable t ) {
        // Resolves to the varargs decorator with no args, so message still goes through
        // MessageFormat.
        log( Level.FATAL, messageID, message, t );
    }

    public void fatal( String messageID, String message, String dcName, String csnComponentName, Throwable t ) {
        // Arguments are passed into the slots level, dcName, csnComponentName, messageID, message.
        log( Level.FATAL, dcName, csnComponentName, messageID, message, t );
    }

    public void fatalWithID( String messageID, String message ) {
        // The cast picks the three-argument overload with a Throwable instead of the
        // dcName/csnComponentName one.
        fatal( messageID, message, (Throwable)null );
    }

    /**
     * decorator for SAP ExceptionID
     * 
     * @param messageID
     * @param message
     */
    public void fatal( String messageID, String message, String dcName, String csnComponentName ) {
        log( Level.FATAL, dcName, csnComponentName, messageID, message, (Throwable)null );
    }

    /**
     * Error-Entry with Throwable = cause exception
     */
    public void error( String message, Throwable t ) {
        log( Level.ERROR, message, t );
    }

    /**
     * decorator for SAP ExceptionID
     * 
     * @param messageID
     * @param message
     */
    public void error( String messageID, String message, Throwable t ) {
        log( Level.ERROR, messageID, message, t );
    }

    public void error( String messageID, String message, String dcName, String csnComponentName, Throwable t ) {
        log( Level.ERROR, dcName, csnComponentName, messageID, message, t );
    }

    public void errorWithID( String messageID, String message ) {
        error( messageID, message, (Throwable)null );
    }

    /**
     * decorator for SAP ExceptionID
     * 
     * @param messageID
     * @param message
     */
    public void error( String messageID, String message, String dcName, String csnComponentName ) {
        log( Level.ERROR, dcName, csnComponentName, messageID, message, (Throwable)null );
    }

    /**
     * Warning-Entry with Throwable = cause exception
     */
    public void warning( String message, Throwable t ) {
        log( Level.WARNING, message, t );
    }

    /**
     * Fatal-Entry
     */
    public void fatal( String message ) {
        log( Level.FATAL, message, null );
    }

    /**
     * Error-Entry
     */
    public void error( String message ) {
        log( Level.ERROR, message, null );
    }

    /**
     * Warning-Entry
     */
    public void warning( String message ) {
        log( Level.WARNING, message, null );
    }

    /**
     * Info-Entry
     */
    public void info( String message ) {
        log( Level.INFO, message, null );
    }

    /**
     * Path-Entry
     *
     * @param message
     */
    public void path( final String message ) {
        log( Level.PATH, message, null );
    }

    /**
     * Path_Entry with Enter-Message
     */
    public void entering( String method ) {
        log( Level.PATH, "entering: " + method, null );
    }

    /**
     * Path_Entry with Exit-Message
     */
    public void exiting( String method ) {
        log( Level.PATH, "exiting: " + method, null );
    }

    /**
     * Debug-Entry
     */
    public void debug( String message ) {
        log( Level.DEBUG, message, null );
    }

    public void fine( String message ) {
        log( Level.FINE, message, null );
    }

    public void finer( String message ) {
        log( Level.FINER, message, null );
    }

    public void finest( String message ) {
        log( Level.FINEST, message, null );
    }

    /**
     * Set or resets the level of the logger.
     * 
     * @see getLevel()
     */
    public abstract void setLevel( Level level );

    /**
     * Get the level set on this logger.
     * 
     * @return The level of the logger.
     */
    public abstract Level getLevel();

    /**
     * Gets the currently active level of the logger.
     */
    public abstract Level getActiveLevel();

    /**
     * Determine if a message with a specified Level is loggable.
     * <p>
     * Compares the supplied level with the level returned by getActiveLevel().
     * 
     * @param level
     * @return
     */
    public boolean isLoggable( final Level level ) {
        // Loggable when the active level is not above the requested one, e.g. active INFO allows
        // WARNING but not DEBUG.
        return getActiveLevel().compareTo( level ) <= 0;
    }

    /**
     * returns the full name of this logger
     * 
     * @return
     */
    public abstract String getName();

    /**
     * returns the short (simple) name of this logger
     * 
     * @return
     */
    public String getShortName() {
        String name = getName();
        // For "a.b.C" this yields "C"; a name without dots is returned unchanged.
        int pos = name.lastIndexOf( '.' );
        if( pos < 0 )
            return name;
        return name.substring( pos + 1 );
    }

    /**
     * Specify whether or not this logger should send its output to its parent's Handlers.
     * <p>
     * 
     * @param flag true to send all messages to parent logger
     */
    public abstract void setUseParentHandlers( boolean flag );

    /**
     * list the handlers of this logger
     * 
     * @return
     */
    public abstract Enumeration listHandlers();

    /**
     * like java.util.logging here "a.b.c" is a subLogger of "a.b"
     * 
     * @param logger
     * @return true, if logger is a sub-context of this instance
     */
    public boolean contains( Logger logger ) {
        String name = logger.getName();
        String parentName = getName();
        // The root logger, named "" or "ROOT", contains every logger, itself included.
        if( parentName.equals( "" ) || parentName.equals( "ROOT" ) ) {
            return true; // parent of all loggers
        }
        // The dot check keeps "a.bc" from counting as a child of "a.b"; equal names return false.
        if( name.length() > parentName.length() && name.startsWith( parentName )
                && (name.charAt( parentName.length() ) == '.') ) {
            return true;
        }
        return false;
    }

    /**
     * like java.util.logging to be used with TreeSet
     */
    public static class NameComparator implements Comparator {

        /**
         * Orders loggers by full name only, so two loggers with the same name collide in a
         * TreeSet.
         */
        public int compare( Object o1, Object o2 ) throws ClassCastException {
            Logger log1 = (Logger)o1;
            Logger log2 = (Logger)o2;
            return log1.getName().compareTo( log2.getName() );
        }

        public boolean equals( Object o1, Object o2 ) throws ClassCastException {
            return ((Logger)o1).getName().equals( ((Logger)o2).getName() );
        }

    }

}
