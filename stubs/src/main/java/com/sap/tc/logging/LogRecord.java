// Stand-in for the logging API's LogRecord (com.sap.tc.logging.LogRecord): the record a trace
// call wrote, identified by a bookmark (a unique id) that can be shown to a user to find the
// entry in the trace.
package com.sap.tc.logging;

import java.util.UUID;

public class LogRecord {

    private final String id = UUID.randomUUID().toString();
    private final int severity;
    private final String message;

    LogRecord(int severity, String message) {
        this.severity = severity;
        this.message = message;
    }

    /** The unique id of this record, written with it into the trace. */
    public String getBookMark() {
        return id;
    }

    public int getSeverity() {
        return severity;
    }

    public String getMessage() {
        return message;
    }
}
