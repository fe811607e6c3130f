package com.sap.aii.af.sdk.xi.util;

/**
 * The interface for a thread dispatcher.
 */
public interface ThreadDispatcher
{
  /**
   * Start the given thread in process.
   * @param runner Runnable defining the thread.
   */
  public void start(Runnable runner);



}
