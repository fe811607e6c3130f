package com.sap.engine.messaging.runtime;

/**
 * Title: MSWork.java
 */

public interface MSWork extends Runnable {
  /**
   * Releases the resources held by the MSWork implementation, e.g. when it is
   * wrapped with a MSWorkWrapper and the system is shutting down.
   */
  public void release();

  /**
   * Wrappers return the name of the work they wrap.
   */
  public String getWorkName();
}
