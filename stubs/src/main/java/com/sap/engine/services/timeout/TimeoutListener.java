// Stands in for the application server's listener called by the timeout service.
package com.sap.engine.services.timeout;

public interface TimeoutListener {

    void timeout();

    /** asked before each call; false skips it */
    boolean check();
}
