package com.sap.aii.af.service.event.api;

import com.sap.aii.af.service.event.impl.EventManagerImpl;
import com.sap.aii.af.service.trace.Trace;

/**
 * This class provides static methods to access the EventManager.
 *
 * @see com.sap.aii.af.service.event.api.EventManager
 */

public class EventManagerFactory {
  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/event/api/EventManagerFactory.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Returns an implementation instance of the EventManager interface.
   * 
   * @return an EventManager instance
   */

  public static EventManager getEventManager() {
    // Entry and exit are traced so the returned manager shows up in the trace output.
    final String SIGNATURE = "getEventManager()";
    TRACE.entering(SIGNATURE);

    // Always hands out the single shared implementation instance, so all callers work against the
    // same event manager.
    EventManager em = EventManagerImpl.getInstance();

    TRACE.exiting(SIGNATURE, em);
    return em;
  }
}
