// Stand-in for the log filter interface of the application server's logging library.
package com.sap.tc.logging;

public interface Filter {

    /** @return true if the record is to be written */
    boolean beLogged(LogRecord record);
}
