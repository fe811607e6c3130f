package com.sap.engine.messaging.runtime;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.messaging.impl.util.Trace;

/**
 * ClusterException - an exception class to represent problems in applications
 * and components related to clustering.
 */
public class ClusterException extends DeliveryException {

  public final static String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/ClusterException.java#1 $"; //$NON-NLS-1$

  /**
   * Trace shared by all instances, built with the version id above.
   */
  private final static Trace TRACE = new Trace(VERSION_ID);

  /**
   * Create an instance of this class with the given message text.
   * 
   * @param errorText -
   *        containing the error message
   */
  public ClusterException(String errorText) {
    // In Java super must come first, so the entry trace is written only after the parent has been
    // built with the text.
    super(errorText);

    final String SIGNATURE = "ClusterException(String)";

    TRACE.entering(SIGNATURE, new Object[] { errorText });
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Create an instance of this exception with the given error text and nested
   * exception
   * 
   * @param errorText -
   *        containing the error message
   * @param nestedException -
   *        containing the nested exception
   */
  public ClusterException(String errorText, Exception nestedException) {
    // The nested exception is passed on to the parent before tracing, for the same reason as
    // above.
    super(errorText, nestedException);

    final String SIGNATURE = "ClusterException(String, Exception)";

    TRACE.entering(SIGNATURE, new Object[] { errorText, nestedException });
    TRACE.exiting(SIGNATURE);
  }
}
