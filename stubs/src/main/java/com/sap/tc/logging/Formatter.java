// Stand-in for the formatter base of the application server's logging library: turns a record
// into a line of text.
package com.sap.tc.logging;

public abstract class Formatter {

    /** @return the text written for a record */
    public abstract String format(LogRecord record);
}
