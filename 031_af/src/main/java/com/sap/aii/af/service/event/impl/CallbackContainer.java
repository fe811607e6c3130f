/*
 * Pairs an event callback with a flag telling whether it should run on a system-level thread. Both
 * values are fixed at construction, because there are no setters. Equality and hashing delegate
 * entirely to the wrapped callback, so the container's identity is the callback's identity.
 */
package com.sap.aii.af.service.event.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.event.api.EventCallback;

public class CallbackContainer
{
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/event/impl/CallbackContainer.java#1 $";
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/event/impl/CallbackContainer.java#1 $");
  private EventCallback callback = null;

  /**
   * Stays false unless the constructor is given true.
   */
  private boolean systemLevelThread = false;

  public CallbackContainer(EventCallback callback, boolean systemLevelThread)
  {
    String SIGNATURE = "CallbackContainer(EventCallback callback, boolean systemLevelThread)";
    TRACE.entering("CallbackContainer(EventCallback callback, boolean systemLevelThread)", new Object[] { callback, new Boolean(systemLevelThread) });
    // Rejected here because equals and hashCode dereference the callback without their own null
    // check.
    if (callback == null)
    {
      IllegalArgumentException ie = new IllegalArgumentException("EventCallback was null");
      TRACE.throwing("CallbackContainer(EventCallback callback, boolean systemLevelThread)", ie);
      throw ie;
    }
    this.callback = callback;
    this.systemLevelThread = systemLevelThread;
    TRACE.exiting("CallbackContainer(EventCallback callback, boolean systemLevelThread)"); }

  public EventCallback getCallback() {
    return this.callback;
  }

  public boolean isSystemLevelThread()
  {
    return this.systemLevelThread;
  }

  // Compares against the wrapped callback, so a container matches its bare callback.
  public boolean equals(Object obj)
  {
    // Result depends on the callback's own equals, so comparing two containers holding the same
    // callback is true only if that callback treats a container as equal.
    return this.callback.equals(obj);
  }

  public int hashCode()
  {
    // Uses the callback's hash so that the hash agrees with the delegating equals.
    return this.callback.hashCode();
  }
}
