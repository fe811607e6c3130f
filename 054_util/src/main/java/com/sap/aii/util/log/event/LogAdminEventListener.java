/*
 * Callback interface through which listeners receive each fired log administration event.
 */
package com.sap.aii.util.log.event;

import java.util.EventListener;

public interface LogAdminEventListener extends EventListener {

    public void adminEvent(LogAdminEvent event);
}
