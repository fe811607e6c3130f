package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

/**
 * Internal message returns the TestSuitResult (self test information) back to
 * the requesting node
 */
public class InvokeChannelSelfTestResponseEvent implements Event {

  /**
   * Event name
   */
  public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.InvokeChannelSelfTestResponseEvent";

  /**
   * TestSuitResult result from a particular node
   */
  private TestSuitResult result = null;

  /**
   * Node name where the test suite was invoked
   */
  private String nodeName;

  /**
   * Constructor
   * 
   * @param result The result TestSuitResult from a node
   * @param nodeName The node name for which the result is being sent
   */
  public InvokeChannelSelfTestResponseEvent(TestSuitResult result, String nodeName) {
    // The result may be null, since nothing is checked.
    this.result = result;
    // Lets the requester match each result to the node that ran the self test.
    this.nodeName = nodeName;
  }

  /**
   * TestSuitResult result sent from the node which invoked it.
   * 
   * @return the result
   */
  public TestSuitResult getResult() {
    // A node that returns a null result gets an empty result, so the requester's result array
    // stays as long as its node name array and its indexes line up with node positions.
    return result != null ? result : new TestSuitResult();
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
   * Node which has invoked the self check, and from which this result is sent
   * 
   * @return the node name
   */
  public String getNodeName() {
    return nodeName;
  }

}
