package com.sap.aii.utilxi.log.event;

import java.util.EventListener;

/**
 * Listener for administrative logging events.
 */
public interface LogAdminEventListener extends EventListener {

    /**
     * Called with the base type; implementations check for GetLoggerEvent or other subtypes
     * themselves.
     */
    public void adminEvent(LogAdminEvent event);

}
