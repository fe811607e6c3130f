/*
 * Gives callers the event manager by delegating to EventManagerImpl.getInstance() and tracing
 * entry and exit together with the returned object.
 */
package com.sap.aii.af.service.event.api;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.event.impl.EventManagerImpl;

public class EventManagerFactory
{
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/event/api/EventManagerFactory.java#1 $";
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/event/api/EventManagerFactory.java#1 $");

  public static EventManager getEventManager()
  {
    String SIGNATURE = "getEventManager()";
    TRACE.entering("getEventManager()");
    // The implementation object is returned typed as the EventManager interface, so callers only
    // depend on the API package.
    EventManager em = EventManagerImpl.getInstance();
    TRACE.exiting("getEventManager()", em);
    return em; }
}
