package com.sap.aii.af.service.event.impl.worker.async;

import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.event.impl.J2EEResource;
import com.sap.aii.af.service.trace.Trace;

/**
 * this class is intended to be an abstract superclass to all 
 * asynchronous event workers
 */
public abstract class AbstractAsyncWorker implements AsyncWorker, Runnable {

  /** Version of this class in the repository. */
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/event/impl/worker/async/AbstractAsyncWorker.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  protected Event event;

  protected J2EEResource resource;

  /**
   * Constructor for AbstractAsyncWorker
   * @param resource
   * @param event
   */
  public AbstractAsyncWorker(J2EEResource resource, Event event) {
    final String SIGNATURE = "AbstractAsyncWorker(J2EEResource resource, Event event)";

    TRACE.entering(SIGNATURE, new Object[] { resource, event });

    this.event = event;
    this.resource = resource;

    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * wrapper method to avoid multiple implementation of Runnable
   *
   */
  public void run() {
    final String SIGNATURE = "run()";

    TRACE.entering(SIGNATURE);
    // Any unchecked exception from work() skips the exiting trace and leaves run() on the thread
    // that startRunnable started.
    work();
    TRACE.exiting(SIGNATURE);
  }

  /**
   * This method is responsible to execute the work.
   */
  public abstract void work();
  
  public void startWork() {
    final String SIGNATURE = "startWork()";

    TRACE.entering(SIGNATURE);
    // Passes false, so generic async workers never ask for a system-level thread; AsyncLocalWorker
    // overrides this to let the callback container decide.
    resource.startRunnable(this, false);
    TRACE.exiting(SIGNATURE);
  }
}
