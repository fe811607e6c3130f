package com.sap.aii.mappingtool.tf.rt;

import com.sap.aii.mapping.api.AbstractTrace;

/**
 * Implements dummy mapping trace if no trace object is provided
 */

public class DummyTrace extends AbstractTrace {

  /**
   * Returned by Context.getTrace when no MappingTrace is given, so callers never get null; all
   * messages are dropped.
   */
  public DummyTrace() {
    super();
  }

  public synchronized void addInfo(String message) {
  }

  public synchronized void addWarning(String message) {
  }

  public synchronized void addDebugMessage(String message) {
  }
}
