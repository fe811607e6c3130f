package com.sap.aii.util.log.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.IBaseException;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Locale;

/**
 *  The <tt>Logger</tt> class is an abstract class.  It provides a
 *  static method to get a <tt>Logger</tt> (or an instance of a
 *  subclass of <tt>Logger</tt>). A name is necessary for creating a
 *  logger and it may be something arbitrary, but a good default
 *  solution is to use the class name. <br>
 *  To log a message, a logger has a set of methods: simple methods and
 *  also some adapted to the java.util.logging.Logger definitions! <br>
 *
 *  The following example illustrates how to log an informational
 *  message:
 *
 *  <pre>
 *  Logger logger = LogManager.getLogger(loggerName);
 *  ...
 *  String infoMsg = "...";
 *  logger.info(infoMsg);
 *  </pre>
 *
 *  <p>
 *  The typical log-levels used are (from mature to less important):
 *  <ul>
 *  <li>  FATAL: ...the ending of the process was due to fatal reasons</li>
 *
 *  <li>  ERROR: ...the execution of the process was stopped due to
 *  errors</li>
 *
 *  <li>  WARNING: ...the execution of the process was continued but not OK,
 *  though</li>
 *
 *  <li>  INFO: ...the plain info, the process is running OK</li>
 *
 *  <li>  PATH: ...the debug info, the process and all threads are running OK</li>
 *
 *  <li>  DEBUG: ...the debug info, most verbose trace messages</li>
 *  </ul>
 */
public abstract class Logger {

    /** Locale used for the output of the messages of throwables. */
    static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

    /**
     * Comparator class used for the sorting of Logger. It is defined
     * as static inner class for the operation on Logger lists.
     */
    public static class NameComparator implements Comparator {
        /**
         * Ordering is by full name, ascending and case-sensitive. A non-Logger argument throws
         * ClassCastException.
         */
        public int compare(Object o1, Object o2) throws ClassCastException  {
            Logger log1 = (Logger)o1;
            Logger log2 = (Logger)o2;
            return log1.getName().compareTo(log2.getName());
        }

        /**
         * This two-argument overload does not override Comparator.equals(Object).
         */
        public boolean equals(Object o1, Object o2) throws ClassCastException  {
            return ((Logger)o1).getName().equals(((Logger)o2).getName());
        }
    }

    /**
     * Find a logger for a given name.
     *
     * @param name ...
     * @return Reference to new created or already available logger object
     */
    public static Logger getLogger(String name) {
        return LogManager.getLogFactory().getLogger(name);
    }

    /**
     * Log the message with given level at the corresponding category.
     *
     * @param level ...
     * @param msg ...
     * @param t ...
     */
    public abstract void log(Level level, String msg, Throwable t);

    /**
     * Log the message with given level at the corresponding category.
     *
     * @param level ...
     * @param msg ...
     */
    public void log(Level level, String msg) {
        log(level, msg, null);
    }

    /**
     * Log the message with default level INFO at the corresponding category.
     *
     * @param msg ...
     */
    public void log(String msg) {
        log(Level.DEFAULT, msg);
    }

    /**
     * Log the message with given level at the corresponding category.
     * In this method the localized message of the BabelMessage will
     * be used as log message.
     *
     * @param level ...
     * @param msg ...
     */
    public void log(Level level, BabelMessage msg) {
        // BabelMessage text is always rendered in English here, whatever the default locale of the
        // JVM.
        log(level, msg.toString(DEFAULT_LOCALE), null);
    }

    /**
     * Log a throwable object.<br>
     * If the throwable is an IBaseException, its severity and its English
     * message are used. Otherwise the localized message of the throwable is
     * logged at level ERROR.
     *
     * @param t ...
     */
    public void log(Throwable t) {
        if(t instanceof IBaseException) {
            IBaseException baseException = (IBaseException)t;

            // The exception supplies the level itself through its severity, rather than the fixed
            // ERROR used for other throwables.
            log(baseException.getSeverity(),
                baseException.getMessage(DEFAULT_LOCALE),  // defaulting to EN
                t);
        }
        else {
            // A throwable with no message is logged with a null message.
            log(Level.ERROR, t.getLocalizedMessage(), t); 
        }
    }

    /**
     * Log a fatal message with throwable.
     *
     * @param s ...
     * @param t ...
     */
    public void fatal(String s, Throwable t) {
        log(Level.FATAL, s, t);
    }

    /**
     * Log an error message with throwable.
     *
     * @param s ...
     * @param t ...
     */
    public void error(String s, Throwable t) {
        log(Level.ERROR, s, t);
    }

    /**
     * Log a warning message with throwable.
     *
     * @param s ...
     * @param t ...
     */
    public void warning(String s, Throwable t) {
        log(Level.WARNING, s, t);
    }

    /**
     * Log a fatal message.
     * @param s ...
     */
    public void fatal(String s) {
        log(Level.FATAL, s, null);
    }
    /**
     * Log an error message
     * @param s ...
     */
    public void error(String s) {
        log(Level.ERROR, s, null);
    }
    /**
     * Log a warning message
     * @param s ...
     */
    public void warning(String s) {
        log(Level.WARNING, s, null);
    }
    /**
     * Log an info message
     * @param s ...
     */
    public void info(String s) {
        log(Level.INFO, s, null);
    }
    /**
     * Log a path message.
     * @param s ...
     */
    public void path(String s) {
        log(Level.PATH, s, null);
    }

    /**
     * Log an 'entering' message: The mentioned method in parameter is at now
     * entered by call. This is only a wrapper method for the path API.
     * @param method ...
     */
    public void entering(String method) {
        // Entering and exiting messages use PATH (4250), so they appear whenever the active level
        // is PATH or any finer level.
        log(Level.PATH, "entering: " + method, null);
    }

    /**
     * Log an 'exiting' message: The mentioned method in parameter is at now
     * exited by call. This is only a wrapper method for the path API.
     * @param method ...
     */
    public void exiting(String method) {
        log(Level.PATH, "exiting: " + method, null);
    }

    /**
     * Log a debug message.
     * @param s ...
     */
    public void debug(String s) {
        log(Level.DEBUG, s, null);
    }
    /**
     * Log a fine message.
     * @param s ...
     */
    public void fine(String s) {
        log(Level.FINE, s, null);
    }
    /**
     * Log a finer message.
     * @param s ...
     */
    public void finer(String s) {
        log(Level.FINER, s, null);
    }
    /**
     * Log a finest message.
     * @param s ...
     */
    public void finest(String s) {
        log(Level.FINEST, s, null);
    }

    /**
     * Set the log level specifying which message levels will be logged by this
     * logger.
     * Message levels lower than this value will be discarded.
     *
     * @param level Level object - one of the pre-defined levels supplied by
     *              the Level class.
     */
    public abstract void setLevel(Level level);

    /**
     * Returns the log level valid for this logger.
     *
     * @return Level object indicated the log level for this logger
     */
    public abstract Level getLevel();

    /**
     * Returns the active log level valid for this logger, based on the
     * configured log level and an active override configuration.
     *
     * @return Level object indicated the active log level for this logger
     */
    public abstract Level getActiveLevel();

    /**
     * Returns <tt>true</tt>, if the given level is currently loggable, which
     * basically means that a comparison to the active level is done.
     *
     * @param level Level reference level
     * @return true on match
     */
    public boolean isLoggable(Level level) {
        // A level is loggable when its priority is at least the active priority. With OFF active
        // (10000), only a priority clamped to 10000 gets through.
        return getActiveLevel().compareTo(level) <= 0;
    }

    /**
     * Returns the name of this Logger.
     *
     * @return name of this logger
     */
    public abstract String getName();

    /**
     * Returns the short name of this Logger without any location information.
     *
     * @return logger short name
     */
    public String getShortName() {
        String name = getName();
        // The short name is the text after the last dot: "a.b.C" gives "C", and a name ending in
        // "." gives "".
        int pos = name.lastIndexOf('.');

        if (pos < 0) {
            return name;
        }
        else {
            return name.substring(pos+1);
        }
    }

    /**
     * Defines whether the handlers of the parent loggers are used for the
     * output of this logger.
     *
     * @param flag true if parent handlers should be used in any case else
     *             false is set suppressing any parent handler
     */
    public abstract void setUseParentHandlers(boolean flag);

    /**
     * Returns the Handlers which are assigned to this Logger.
     *
     * @return enumeration of the current handlers
     */
    public abstract Enumeration listHandlers();

    /**
     * Check, if this logger handles the given logger explicitly or
     * implicitly via inheritance, which means it contains a reference
     * to this logger.
     *
     * @param applicant logger to check
     * @return true if the given logger is contained in this logger
     */
    public boolean contains(Logger applicant) {
        String childName = applicant.getName();
        String myName    = this.getName();
        
        // A logger named "" or "ROOT" contains every logger, itself included.
        if(myName.equals("") || myName.equals("ROOT")) {
          return true;
        }
        // The dot check stops "a.bc" from counting as a child of "a.b". A logger never contains
        // itself.
        if(childName.startsWith(myName) && childName.length() > myName.length()
           && childName.charAt(myName.length()) == '.') {
          return true;
        }
        else {
          return false;
        }
    }
}
