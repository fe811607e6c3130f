/*
 * Declares how callbacks are registered and removed per event name, and how events are sent.
 * Events can be sent without waiting, or sent while blocking for answer events that come back as
 * an array and may fail with EventException.
 */
package com.sap.aii.af.service.event.api;

public abstract interface EventManager
{
  public abstract void registerEventCallback(EventCallback callback, String eventName);

  /**
   * The boolean chooses per registration whether the callback runs on a system-level thread.
   */
  public abstract void registerEventCallback(EventCallback callback, String eventName, boolean systemLevelThread);

  public abstract void unregisterEventCallback(EventCallback callback);

  public abstract void unregisterEventCallback(EventCallback callback, String eventName);

  public abstract void sendEvent(Event event, boolean clusterWide);

  public abstract Event[] sendEventAndWaitForAnswer(Event event, boolean clusterWide)
    throws EventException;

  /**
   * Bounds the wait with an int timeout instead of choosing cluster-wide scope.
   */
  public abstract Event[] sendEventAndWaitForAnswer(Event event, int timeout)
    throws EventException;

  public abstract Event[] sendEventAndGetAllAnswer(Event event, boolean clusterWide)
    throws EventException;
}
