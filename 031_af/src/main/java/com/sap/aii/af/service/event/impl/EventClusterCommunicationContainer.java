/*
 * Serializable pair of an event byte stream and its event name. Both values are stored exactly as
 * given, with no copying or validation, and returned by the getters.
 */
package com.sap.aii.af.service.event.impl;

import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;

public class EventClusterCommunicationContainer
  implements Serializable
{
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/event/impl/EventClusterCommunicationContainer.java#1 $";
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/event/impl/EventClusterCommunicationContainer.java#1 $");
  /**
   * The array reference is kept and returned as is, so later changes to the array by the caller
   * show through the getter.
   */
  private byte[] eventStream = null;
  private String eventName = null;

  public EventClusterCommunicationContainer(byte[] eventStream, String eventName)
  {
    String SIGNATURE = "EventClusterCommunicationContainer(byte[] eventStream, String eventName)";
    // Guarded so the argument array is only built when path-level tracing is enabled.
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering("EventClusterCommunicationContainer(byte[] eventStream, String eventName)", new Object[] { eventStream, eventName });
    }
    this.eventStream = eventStream;
    this.eventName = eventName;
    // Same guard for the exit trace, so entry and exit records appear together.
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
      TRACE.exiting("EventClusterCommunicationContainer(byte[] eventStream, String eventName)");
  }

  public String getEventName()
  {
    return this.eventName; }

  public byte[] getEventStream() {
    return this.eventStream;
  }
}
