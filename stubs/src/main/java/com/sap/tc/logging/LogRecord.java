// Stand-in for the log record of the application server's logging library: what one logging
// call wrote (returned by the logging methods of Location and Category).
package com.sap.tc.logging;

import java.util.concurrent.atomic.AtomicLong;

public class LogRecord {

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final Long id = Long.valueOf(NEXT_ID.getAndIncrement());
    private final String loggerName;
    private final int severity;
    private final String message;
    private final Throwable thrown;
    private final String application;

    LogRecord(String loggerName, int severity, String message, Throwable thrown) {
        this.loggerName = loggerName;
        this.severity = severity;
        this.message = message;
        this.thrown = thrown;
        this.application = System.getProperty("com.sap.tc.logging.application", "");
    }

    /** @return an ID unique in this process */
    public Object getId() {
        return id;
    }

    /** @return the ID as text, to find the record again */
    public String getBookMark() {
        return id.toString();
    }

    /** @return the name of the location or category written to */
    public String getLoggerName() {
        return loggerName;
    }

    /** @return the severity */
    public int getLevel() {
        return severity;
    }

    /** @return the message, arguments filled in */
    public String getMessage() {
        return message;
    }

    /** @return the throwable logged, or null */
    public Throwable getThrown() {
        return thrown;
    }

    /** @return the application that logged */
    public String getApplication() {
        return application;
    }
}
