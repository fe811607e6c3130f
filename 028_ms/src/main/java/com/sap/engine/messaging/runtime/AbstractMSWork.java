package com.sap.engine.messaging.runtime;

import com.sap.engine.messaging.impl.util.Trace;

/**
 * Title: AbstractMSWork.java
 */

public abstract class AbstractMSWork implements MSWork {
  /**
   * Per-file version identifier that the trace below is created with.
   */
  private final static String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/AbstractMSWork.java#1 $"; //$NON-NLS-1$

  /**
   * A single trace is shared by all instances of this class.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Default work name to use until real name is set.
   */
  protected String workName = "unspecified";

  /**
   * Releases the resources held by this work; implemented by subclasses.
   */
  public abstract void release();

  /**
   * Performs the work; implemented by subclasses.
   */
  public abstract void run();

  /**
   * This is the implementation of the interface method
   */
  public String getWorkName() {

    // Only traces entry and exit; workName is returned as it stands.
    final String SIGNATURE = "getWorkName()";

    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, workName);

    return workName;
  }

}
