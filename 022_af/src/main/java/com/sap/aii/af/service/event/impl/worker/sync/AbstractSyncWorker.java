package com.sap.aii.af.service.event.impl.worker.sync;

import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.api.EventException;
import com.sap.aii.af.service.event.impl.J2EEResource;
import com.sap.aii.af.service.trace.Trace;

/**
 * this class is intended to be an abstract superclass to all 
 * synchronous event workers
 */
public abstract class AbstractSyncWorker implements SyncWorker {

  /** Version of this class in the repository. */
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/event/impl/worker/sync/AbstractSyncWorker.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  protected Event event;

  protected J2EEResource resource;

  /**
   * Constructor for AbstractSyncWorker
   * @param resource
   * @param event
   */
  public AbstractSyncWorker(J2EEResource resource, Event event) {
    final String SIGNATURE = "AbstractSyncWorker(J2EEResource resource, Event event)";

    TRACE.entering(SIGNATURE, new Object[] { resource, event });

    this.event = event;
    this.resource = resource;

    TRACE.exiting(SIGNATURE);
  }

  /**
   * This method is responsible to execute the work. Unlike Runnable, 
   * a return value is allowed.
   * 
   *
   */
  public abstract Event[] work() throws EventException;

  /**
   * Returns whatever work() returns unchanged, and lets an EventException pass straight to the
   * caller.
   */
  public Event[] startWork() throws EventException {
    final String SIGNATURE = "startWork()";

    TRACE.entering(SIGNATURE);
    // Runs work() on the caller's thread; no resource thread is started, so the caller blocks
    // until the answers are ready.
    Event[] er = work();
    TRACE.exiting(SIGNATURE, er);
    return er;
  }
}
