package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;

/**
 * a LogRecord object contains all information about a log message including the log level, logger, thread, time etc.
 */
public class LogRecord implements Serializable
{
    static final long serialVersionUID = -6093232185940407078L;
    /**
     * This counter is not synchronized, so two threads creating records at once can get the same
     * number.
     */
    private static long         count;
    private String              loggerName;
    private Level               level;
    private String              message;
    private long                number;
    private String              thread;
    private Date                date;
    private Throwable           thrown;
    private Object[] 			args;
    /**
     * Transient, so after deserialization the logger is looked up again by name.
     */
    private transient Logger	logger = null;

    /**
     * creates a new LogRecord instance
     * @param loggerName name of logger
     * @param level level of log message
     * @param message must not be null
     * @param args parameters for message
     */
    public LogRecord(String loggerName, Level level, String message, Object ... args)
    {
        this.loggerName     = loggerName;
        this.level             = level;
        this.message         = message;
        this.number            = count++;
        this.thread            = Thread.currentThread().getName();
        this.date             = new Date();
        this.thrown            = null;
        // Varargs with no arguments gives an empty array; an explicit null array would fail in
        // getMessage.
        this.args             = args;
    }

    /**
     * return the log level of the log message
     * @return level
     */
    public Level getLevel()
    {
        return level;
    }

    /**
     * return the log message
     * @return log message
     */
    public String getMessage()
    {
        // Without arguments the message is returned as is, so quotes and braces are not treated as
        // MessageFormat syntax.
        if (args.length == 0)
            return message;
        // Formatting happens on every call; for example "a {0}" with args [5] gives "a 5".
        return MessageFormat.format(message, args);
    }

    /**
     * return the name of the logger
     * @return name of the logger
     */
    public String getLoggerName()
    {
        return loggerName;
    }

    Logger getLogger()
    {
        if (logger == null)
            logger = Logger.getLogger(loggerName);
        return logger;
    }

    /**
     * return the sequence number of the log record<br>
     * The sequence number is an increasing number that is unique accross all loggers (within one JVM session)
     * @return the sequence number in the range [0..LONG_MAX]
     */
    public long getSequenceNumber()
    {
        return number;
    }

    /**
     * return the thread name of the log record
     * @return the thread name
     */
    public String getThreadName()
    {
        return thread;
    }

    /**
     * return the time and date of the log record
     * @return the time and date of the log record
     */
    public Date getDate()
    {
        return date;
    }

    /**
     * return the time that a LogRecord object was created
     * @return number of millis since 1/1/1970
     */
    public long getMillis()
    {
        return date.getTime();
    }

    /**
     * return the throwable object associated with this LogRecord
     * @return Throwable associated with this message, or null if there is none
     */
    public Throwable getThrown()
    {
        return thrown;
    }

    /**
     * sets the throwable object of this LogRecord
     * @param t associate this throwable with the LogRecord
     */
    public void setThrown(Throwable t)
    {
        thrown = t;
    }
}
