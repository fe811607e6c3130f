package com.sap.aii.utilxi.log.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.IBaseException;

import java.util.Comparator;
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
            // Both casts run before either name is read, so a non-Logger argument fails even when
            // the other argument is null.
            Logger log1 = (Logger)o1;
            Logger log2 = (Logger)o2;
            return log1.getName().compareTo(log2.getName());
        }

        /**
         * This two-argument overload does not override Comparator.equals(Object).
         */
        public boolean equals(Object o1, Object o2) throws ClassCastException  {
            // String.compareTo returns 0 exactly when String.equals is true, so this agrees with
            // compare: true here means compare gives 0.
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
        // Nothing is cached here. Every call asks whatever factory LogManager returns at that
        // moment, and that factory decides whether an existing instance is reused.
        return LogManager.getLogFactory().getLogger(name);
    }

    /**
     * Find a logger for a class; the logger is named after the class name.
     *
     * @param cls the class
     * @return Reference to new created or already available logger object
     */
    public static Logger getLogger(Class cls) {
        // Class.getName keeps the '$' of nested classes, so Outer.Inner is named "pkg.Outer$Inner"
        // and its short name is "Outer$Inner".
        return getLogger(cls.getName());
    }

    /**
     * Log the message with given level at the corresponding category.
     *
     * @param level ...
     * @param msg ...
     * @param t ...
     */
    public abstract void log(Level level, Category category, String msg, Throwable t, Object... args);

    /**
     * Log the message with a message ID at the given category. The ID is not
     * used by loggers that do not know message IDs.
     *
     * @param level ...
     * @param category ...
     * @param messageID ...
     * @param msg ...
     * @param t ...
     * @param args ...
     */
    public void log(Level level, Category category, String messageID, String msg, Throwable t, Object... args) {
        // The message ID is dropped here. A subclass that knows IDs must override this overload,
        // or the ID never reaches output.
        log(level, category, msg, t, args);
    }

    /**
     * Log the message with the component names and a message ID at the given
     * category. The names and the ID are not used by loggers that do not know them.
     *
     * @param level ...
     * @param category ...
     * @param dcName ...
     * @param csnComponentName ...
     * @param messageID ...
     * @param msg ...
     * @param t ...
     * @param args ...
     */
    public void log(Level level, Category category, String dcName, String csnComponentName,
                    String messageID, String msg, Throwable t, Object... args) {
        // This goes through the messageID overload rather than straight to the abstract one. A
        // subclass that overrides only that overload still receives the ID, while dcName and
        // csnComponentName are dropped.
        log(level, category, messageID, msg, t, args);
    }

    /**
     * Log the message with given level at the corresponding category.
     *
     * @param level ...
     * @param msg ...
     * @param t ...
     */
    public void log(Level level, String msg, Throwable t) {
        // The casts bind the nulls to Category and Throwable, so the call resolves to the abstract
        // log with an empty args array.
        log(level, (Category) null, msg, t);
    }

    /**
     * Log the message with given level at the corresponding category.
     *
     * @param level ...
     * @param msg ...
     */
    public void log(Level level, String msg) {
        log(level, (Category) null, msg, (Throwable) null);
    }

    /**
     * Log the message with default level INFO at the corresponding category.
     *
     * @param msg ...
     */
    public void log(String msg) {
        // A bare log(null) does not compile, because log(String) and log(Throwable) both match and
        // neither is more specific.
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
        log(level, (Category) null, msg.toString(DEFAULT_LOCALE), (Throwable) null);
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
        // instanceof is false for null, so a null t reaches the else branch and throws
        // NullPointerException at getLocalizedMessage.
        if(t instanceof IBaseException) {
            IBaseException baseException = (IBaseException)t;

            // The exception supplies the level itself through its severity, rather than the fixed
            // ERROR used for other throwables.
            log(baseException.getSeverity(), (Category) null,
                baseException.getMessage(DEFAULT_LOCALE),  // defaulting to EN
                t);
        }
        else {
            // A throwable with no message is logged with a null message.
            log(Level.ERROR, (Category) null, t.getLocalizedMessage(), t);
        }
    }

    /**
     * Log a fatal message.
     * @param s message
     */
    public void fatal(String s) {
        // A single-string call binds here rather than to fatal(String, Object...). Java tries
        // fixed-arity overloads before varargs ones, so the text is not treated as a pattern.
        log(Level.FATAL, (Category) null, s, (Throwable) null);
    }

    /**
     * Log a fatal message with throwable.
     * @param s message
     * @param t throwable, may be null
     */
    public void fatal(String s, Throwable t) {
        log(Level.FATAL, (Category) null, s, t);
    }

    /**
     * Log a fatal message with arguments ({0}, {1}... in the message).
     * @param s message pattern
     * @param args arguments
     */
    public void fatal(String s, Object... args) {
        // fatal("a", "b") binds here, not to the messageID overload. "a" becomes the pattern and
        // "b" its {0}, so an ID with a message needs fatalWithID or a throwable argument.
        log(Level.FATAL, (Category) null, s, (Throwable) null, args);
    }

    /**
     * Log a fatal message with a message ID and a throwable.
     * @param messageID ID of the message
     * @param s message
     * @param t throwable, may be null
     */
    public void fatal(String messageID, String s, Throwable t) {
        // fatal(id, msg, null) still binds here rather than to the varargs overload, because the
        // fixed-arity match wins. A null throwable logs the ID and message without a stack trace.
        log(Level.FATAL, (Category) null, messageID, s, t);
    }

    /**
     * Log a fatal message at a category.
     * @param category category, may be null
     * @param s message
     */
    public void fatal(Category category, String s) {
        log(Level.FATAL, category, s, (Throwable) null);
    }

    /**
     * Log a fatal message with throwable at a category.
     * @param category category, may be null
     * @param s message
     * @param t throwable, may be null
     */
    public void fatal(Category category, String s, Throwable t) {
        log(Level.FATAL, category, s, t);
    }

    /**
     * Log a error message.
     * @param s message
     */
    public void error(String s) {
        log(Level.ERROR, (Category) null, s, (Throwable) null);
    }

    /**
     * Log a error message with throwable.
     * @param s message
     * @param t throwable, may be null
     */
    public void error(String s, Throwable t) {
        // A Throwable passed as the second argument binds here, not to error(String, Object...).
        // That keeps it the logged cause instead of a {0} argument.
        log(Level.ERROR, (Category) null, s, t);
    }

    /**
     * Log a error message with arguments ({0}, {1}... in the message).
     * @param s message pattern
     * @param args arguments
     */
    public void error(String s, Object... args) {
        // The same rule as for fatal applies: two plain strings make the first a pattern and the
        // second its argument, never an ID.
        log(Level.ERROR, (Category) null, s, (Throwable) null, args);
    }

    /**
     * Log a error message with a message ID and a throwable.
     * @param messageID ID of the message
     * @param s message
     * @param t throwable, may be null
     */
    public void error(String messageID, String s, Throwable t) {
        // Each level has this same six-overload set. A change to how one level resolves its
        // arguments has to be repeated for FATAL, ERROR, WARNING, INFO, PATH, DEBUG, FINE, FINER
        // and FINEST.
        log(Level.ERROR, (Category) null, messageID, s, t);
    }

    /**
     * Log a error message at a category.
     * @param category category, may be null
     * @param s message
     */
    public void error(Category category, String s) {
        log(Level.ERROR, category, s, (Throwable) null);
    }

    /**
     * Log a error message with throwable at a category.
     * @param category category, may be null
     * @param s message
     * @param t throwable, may be null
     */
    public void error(Category category, String s, Throwable t) {
        log(Level.ERROR, category, s, t);
    }

    /**
     * Log a warning message.
     * @param s message
     */
    public void warning(String s) {
        log(Level.WARNING, (Category) null, s, (Throwable) null);
    }

    /**
     * Log a warning message with throwable.
     * @param s message
     * @param t throwable, may be null
     */
    public void warning(String s, Throwable t) {
        log(Level.WARNING, (Category) null, s, t);
    }

    /**
     * Log a warning message with arguments ({0}, {1}... in the message).
     * @param s message pattern
     * @param args arguments
     */
    public void warning(String s, Object... args) {
        // A Throwable placed among several args, as in warning("x {0}", obj, t), is only a format
        // argument here and is not logged as the cause.
        log(Level.WARNING, (Category) null, s, (Throwable) null, args);
    }

    /**
     * Log a warning message with a message ID and a throwable.
     * @param messageID ID of the message
     * @param s message
     * @param t throwable, may be null
     */
    public void warning(String messageID, String s, Throwable t) {
        log(Level.WARNING, (Category) null, messageID, s, t);
    }

    /**
     * Log a warning message at a category.
     * @param category category, may be null
     * @param s message
     */
    public void warning(Category category, String s) {
        log(Level.WARNING, category, s, (Throwable) null);
    }

    /**
     * Log a warning message with throwable at a category.
     * @param category category, may be null
     * @param s message
     * @param t throwable, may be null
     */
    public void warning(Category category, String s, Throwable t) {
        log(Level.WARNING, category, s, t);
    }

    /**
     * Log a info message.
     * @param s message
     */
    public void info(String s) {
        log(Level.INFO, (Category) null, s, (Throwable) null);
    }

    /**
     * Log a info message with throwable.
     * @param s message
     * @param t throwable, may be null
     */
    public void info(String s, Throwable t) {
        log(Level.INFO, (Category) null, s, t);
    }

    /**
     * Log a info message with arguments ({0}, {1}... in the message).
     * @param s message pattern
     * @param args arguments
     */
    public void info(String s, Object... args) {
        log(Level.INFO, (Category) null, s, (Throwable) null, args);
    }

    /**
     * Log a info message with a message ID and a throwable.
     * @param messageID ID of the message
     * @param s message
     * @param t throwable, may be null
     */
    public void info(String messageID, String s, Throwable t) {
        log(Level.INFO, (Category) null, messageID, s, t);
    }

    /**
     * Log a info message at a category.
     * @param category category, may be null
     * @param s message
     */
    public void info(Category category, String s) {
        log(Level.INFO, category, s, (Throwable) null);
    }

    /**
     * Log a info message with throwable at a category.
     * @param category category, may be null
     * @param s message
     * @param t throwable, may be null
     */
    public void info(Category category, String s, Throwable t) {
        log(Level.INFO, category, s, t);
    }

    /**
     * Log a path message.
     * @param s message
     */
    public void path(String s) {
        log(Level.PATH, (Category) null, s, (Throwable) null);
    }

    /**
     * Log a path message with throwable.
     * @param s message
     * @param t throwable, may be null
     */
    public void path(String s, Throwable t) {
        log(Level.PATH, (Category) null, s, t);
    }

    /**
     * Log a path message with arguments ({0}, {1}... in the message).
     * @param s message pattern
     * @param args arguments
     */
    public void path(String s, Object... args) {
        log(Level.PATH, (Category) null, s, (Throwable) null, args);
    }

    /**
     * Log a path message with a message ID and a throwable.
     * @param messageID ID of the message
     * @param s message
     * @param t throwable, may be null
     */
    public void path(String messageID, String s, Throwable t) {
        log(Level.PATH, (Category) null, messageID, s, t);
    }

    /**
     * Log a path message at a category.
     * @param category category, may be null
     * @param s message
     */
    public void path(Category category, String s) {
        log(Level.PATH, category, s, (Throwable) null);
    }

    /**
     * Log a path message with throwable at a category.
     * @param category category, may be null
     * @param s message
     * @param t throwable, may be null
     */
    public void path(Category category, String s, Throwable t) {
        log(Level.PATH, category, s, t);
    }

    /**
     * Log a debug message.
     * @param s message
     */
    public void debug(String s) {
        log(Level.DEBUG, (Category) null, s, (Throwable) null);
    }

    /**
     * Log a debug message with throwable.
     * @param s message
     * @param t throwable, may be null
     */
    public void debug(String s, Throwable t) {
        log(Level.DEBUG, (Category) null, s, t);
    }

    /**
     * Log a debug message with arguments ({0}, {1}... in the message).
     * @param s message pattern
     * @param args arguments
     */
    public void debug(String s, Object... args) {
        log(Level.DEBUG, (Category) null, s, (Throwable) null, args);
    }

    /**
     * Log a debug message with a message ID and a throwable.
     * @param messageID ID of the message
     * @param s message
     * @param t throwable, may be null
     */
    public void debug(String messageID, String s, Throwable t) {
        log(Level.DEBUG, (Category) null, messageID, s, t);
    }

    /**
     * Log a debug message at a category.
     * @param category category, may be null
     * @param s message
     */
    public void debug(Category category, String s) {
        log(Level.DEBUG, category, s, (Throwable) null);
    }

    /**
     * Log a debug message with throwable at a category.
     * @param category category, may be null
     * @param s message
     * @param t throwable, may be null
     */
    public void debug(Category category, String s, Throwable t) {
        log(Level.DEBUG, category, s, t);
    }

    /**
     * Log a fine message.
     * @param s message
     */
    public void fine(String s) {
        // FINE, FINER and FINEST are separate constants from PATH and DEBUG. Whether they pass
        // isLoggable depends only on how Level orders them against the active level.
        log(Level.FINE, (Category) null, s, (Throwable) null);
    }

    /**
     * Log a fine message with throwable.
     * @param s message
     * @param t throwable, may be null
     */
    public void fine(String s, Throwable t) {
        log(Level.FINE, (Category) null, s, t);
    }

    /**
     * Log a fine message with arguments ({0}, {1}... in the message).
     * @param s message pattern
     * @param args arguments
     */
    public void fine(String s, Object... args) {
        log(Level.FINE, (Category) null, s, (Throwable) null, args);
    }

    /**
     * Log a fine message with a message ID and a throwable.
     * @param messageID ID of the message
     * @param s message
     * @param t throwable, may be null
     */
    public void fine(String messageID, String s, Throwable t) {
        log(Level.FINE, (Category) null, messageID, s, t);
    }

    /**
     * Log a fine message at a category.
     * @param category category, may be null
     * @param s message
     */
    public void fine(Category category, String s) {
        log(Level.FINE, category, s, (Throwable) null);
    }

    /**
     * Log a fine message with throwable at a category.
     * @param category category, may be null
     * @param s message
     * @param t throwable, may be null
     */
    public void fine(Category category, String s, Throwable t) {
        log(Level.FINE, category, s, t);
    }

    /**
     * Log a finer message.
     * @param s message
     */
    public void finer(String s) {
        log(Level.FINER, (Category) null, s, (Throwable) null);
    }

    /**
     * Log a finer message with throwable.
     * @param s message
     * @param t throwable, may be null
     */
    public void finer(String s, Throwable t) {
        log(Level.FINER, (Category) null, s, t);
    }

    /**
     * Log a finer message with arguments ({0}, {1}... in the message).
     * @param s message pattern
     * @param args arguments
     */
    public void finer(String s, Object... args) {
        log(Level.FINER, (Category) null, s, (Throwable) null, args);
    }

    /**
     * Log a finer message with a message ID and a throwable.
     * @param messageID ID of the message
     * @param s message
     * @param t throwable, may be null
     */
    public void finer(String messageID, String s, Throwable t) {
        log(Level.FINER, (Category) null, messageID, s, t);
    }

    /**
     * Log a finer message at a category.
     * @param category category, may be null
     * @param s message
     */
    public void finer(Category category, String s) {
        log(Level.FINER, category, s, (Throwable) null);
    }

    /**
     * Log a finer message with throwable at a category.
     * @param category category, may be null
     * @param s message
     * @param t throwable, may be null
     */
    public void finer(Category category, String s, Throwable t) {
        log(Level.FINER, category, s, t);
    }

    /**
     * Log a finest message.
     * @param s message
     */
    public void finest(String s) {
        log(Level.FINEST, (Category) null, s, (Throwable) null);
    }

    /**
     * Log a finest message with throwable.
     * @param s message
     * @param t throwable, may be null
     */
    public void finest(String s, Throwable t) {
        log(Level.FINEST, (Category) null, s, t);
    }

    /**
     * Log a finest message with arguments ({0}, {1}... in the message).
     * @param s message pattern
     * @param args arguments
     */
    public void finest(String s, Object... args) {
        log(Level.FINEST, (Category) null, s, (Throwable) null, args);
    }

    /**
     * Log a finest message with a message ID and a throwable.
     * @param messageID ID of the message
     * @param s message
     * @param t throwable, may be null
     */
    public void finest(String messageID, String s, Throwable t) {
        log(Level.FINEST, (Category) null, messageID, s, t);
    }

    /**
     * Log a finest message at a category.
     * @param category category, may be null
     * @param s message
     */
    public void finest(Category category, String s) {
        log(Level.FINEST, category, s, (Throwable) null);
    }

    /**
     * Log a finest message with throwable at a category.
     * @param category category, may be null
     * @param s message
     * @param t throwable, may be null
     */
    public void finest(Category category, String s, Throwable t) {
        log(Level.FINEST, category, s, t);
    }

    /**
     * Log an 'entering' message: The mentioned method in parameter is at now
     * entered by call. This is only a wrapper method for the path API.
     * @param method ...
     */
    public void entering(String method) {
        // Entering and exiting messages use PATH (4250), so they appear whenever the active level
        // is PATH or any finer level.
        log(Level.PATH, (Category) null, "entering: " + method, (Throwable) null);
    }

    /**
     * Log an 'exiting' message: The mentioned method in parameter is at now
     * exited by call. This is only a wrapper method for the path API.
     * @param method ...
     */
    public void exiting(String method) {
        // String concatenation turns a null method into "exiting: null", so no exception is
        // raised. The same holds for entering.
        log(Level.PATH, (Category) null, "exiting: " + method, (Throwable) null);
    }

    /**
     * Log an error message with a message ID.
     * @param messageID ID of the message
     * @param s message
     */
    public void errorWithID(String messageID, String s) {
        // This method exists because error(id, msg) with two strings binds to error(String,
        // Object...). A message ID without a throwable needs this separate name.
        log(Level.ERROR, (Category) null, messageID, s, (Throwable) null);
    }

    /**
     * Log a fatal message with a message ID.
     * @param messageID ID of the message
     * @param s message
     */
    public void fatalWithID(String messageID, String s) {
        // Same reason as errorWithID: fatal(String, String) would format the ID as a pattern.
        log(Level.FATAL, (Category) null, messageID, s, (Throwable) null);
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

    /** Returns <tt>true</tt>, if debug messages are currently loggable. */
    public boolean isDebugEnabled() {
        // Use this check to skip building expensive debug text. The result follows the active
        // level, including any override, not the configured one.
        return isLoggable(Level.DEBUG);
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
        // No null check is made on the name. A subclass returning null makes this method throw
        // NullPointerException.
        String name = getName();
        // The short name is the text after the last dot: "a.b.C" gives "C", and a name ending in
        // "." gives "".
        int pos = name.lastIndexOf('.');

        if (pos < 0) {
            return name;
        }
        else {
            // When the dot is the last character, pos+1 equals the length, and substring returns
            // "" without an index error.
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
     * Check, if this logger handles the given logger explicitly or
     * implicitly via inheritance, which means it contains a reference
     * to this logger.
     *
     * @param applicant logger to check
     * @return true if the given logger is contained in this logger
     */
    public boolean contains(Logger applicant) {
        // A null applicant throws NullPointerException here, before the root check. So even
        // ROOT.contains(null) fails.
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
          // Only the name prefix is checked, so descendants at any depth count: "a" contains "a.b"
          // and "a.b.c". Matching is case-sensitive, and whether the applicant logger was ever
          // created is not checked.
          return true;
        }
        else {
          return false;
        }
    }
}
