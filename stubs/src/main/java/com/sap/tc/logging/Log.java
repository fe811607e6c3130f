// Stand-in for the logging API's Log (com.sap.tc.logging.Log): a destination for log records.
// Here a log is a java.util.logging Handler that LogController.addLog puts on a logger.
package com.sap.tc.logging;

import java.util.logging.Handler;

public abstract class Log {

    /** The JUL handler that writes this log's records. */
    abstract Handler handler();

    /** Flushes and closes the destination. */
    public void close() {
        Handler h = handler();
        h.flush();
        h.close();
    }
}
