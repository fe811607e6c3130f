package com.sap.aii.af.service.cpa.impl.j2ee.sapengine630;

import com.sap.aii.af.service.cpa.CPAObject;

/**
 * Queued Cluster. Simple container class to queued cluster events.
 */
public class QueuedClusterEvent     {

  /**
   * The event type is kept as a plain int, so no range check is done here; any value the caller
   * passes is stored and returned unchanged.
   */
  private int eventType;
  private CPAObject cpaObject;

  /**
   * Constructor for QueuedClusterEvent. Creates the container instance.
   * @param eventType The event type.
   * @param cpaObject The corresponding CPAObject.
   */
  public QueuedClusterEvent(int eventType, CPAObject cpaObject) {
    this.eventType = eventType;
    // The reference is stored as given, including null; getCPAObject returns the same reference.
    this.cpaObject = cpaObject;
  }

  /**
   * Returns the EventType.
   * @return The event type.
   */
  public int getEventType() {
    return this.eventType;
  }

  /**
   * Returns the corresponding CPAObject.
   * @return The corresponding CPAObject.
   */
  public CPAObject getCPAObject() {
    return this.cpaObject;
  }

}
