package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.event.api.Event;

/**
 * Messaging system intern. Will be sent from the AdapterMonitoringService to
 * get detailed information about adapter processing status.
 */
public class GetAdapterProcessStatusResponseEvent implements Event {

  /**
   * Holds the array and node name as passed; nothing is checked or copied.
   */
  private ProcessStatus[] processStatus_;

  private String nodeName_;

  public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.GetAdapterProcessStatusResponseEvent";

  /**
   * Creates a new {@link GetAdapterProcessStatusResponseEvent} object.
   * 
   * @param processStatus The adapter process status
   * @param nodeName The name of the node from which this event is sent
   */
  public GetAdapterProcessStatusResponseEvent(ProcessStatus[] processStatus, String nodeName) {
    // The node name lets the receiver tell which node each status array came from.
    processStatus_ = processStatus;
    nodeName_ = nodeName;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.af.service.event.api.Event#getEventName()
   */
  public String getEventName() {
    return EVENT_NAME;
  }

  /**
   * Returns the adapter process status.
   * 
   * @return The adapter process status
   */
  public ProcessStatus[] getProcessStatus() {
    return processStatus_;
  }

  /**
   * Returns the node name. Can be used by the processing class to store
   * information from multiple responses.
   * 
   * @return The node name
   */
  public String getNodeName() {
    return nodeName_;
  }

}
