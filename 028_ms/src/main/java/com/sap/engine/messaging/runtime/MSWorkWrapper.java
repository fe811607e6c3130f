package com.sap.engine.messaging.runtime;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.util.Trace;

/**
 * Title: MSWorkWrapper
 * 
 * This wrapper class wraps the real MSWork implementation. Prior to the
 * execution of the actual MSWork, it registers it self to the Resourcs. After
 * the wrapped work completes, the work unregisters it self from the Resource.
 * This will avoid the majority of the work to stick around beyond it's life
 * such as references to JNDI contexts, objects of ConnectionFactory, and
 * Destination.
 */

public class MSWorkWrapper implements MSWork {

  private final static String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/MSWorkWrapper.java#1 $"; //$NON-NLS-1$

  private final static Trace TRACE = new Trace(VERSION_ID);

  private MSWork wrappedMSWork = null;
  private String wrappedMSWorkName = null;

  protected MSWorkWrapper(MSWork msWork) throws MessagingException {
	final String SIGNATURE = "MSWorkWrapper(MSWork)";
    TRACE.entering(SIGNATURE, new Object[] { msWork });
    // A null work is rejected here, so run and release never see a null delegate.
    if (msWork == null) {
      String fatal = "The given MSWork object is null.";
      TRACE.fatalT(SIGNATURE, fatal);
      throw new MessagingException(fatal);
    }
    wrappedMSWork = msWork;
    // The name is captured once; later changes to the wrapped work's name are not reflected.
    wrappedMSWorkName = msWork.getWorkName();
    TRACE.exiting(SIGNATURE);
  }

  public void run() {
    final String SIGNATURE = "run()";
    TRACE.entering(SIGNATURE);
    // Registered for the duration of the wrapped run, so the work can be reached, e.g. to be
    // released on shutdown, while it runs.
    MessagingSystem.getResources().registerWork(this);
    wrappedMSWork.run();
    MessagingSystem.getResources().unregisterWork(this);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns the name of the wrapped MSWork
   */
  public String getWorkName() {
    final String SIGNATURE = "getWorkName()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, wrappedMSWorkName);
    return wrappedMSWorkName;
  }

  /**
   * Delegates the release to the wrapped MSWork
   */
  public void release() {
    final String SIGNATURE = "release()";
    TRACE.entering(SIGNATURE);
    wrappedMSWork.release();
    TRACE.exiting(SIGNATURE);
  }

}
