/*
 * Mutable holder implementing EventFault. The exception and node name are set through setters and
 * read back unchanged, and both are null until set.
 */
package com.sap.aii.af.service.event.impl;

import com.sap.aii.af.service.event.api.EventFault;

public class DefaultEventFault
  implements EventFault
{
  private Exception fault;
  private String nodeName;

  public Exception getFault()
  {
    return this.fault; }

  public void setFault(Exception fault) {
    this.fault = fault;
  }

  public void setNodeName(String nodeName) {
    this.nodeName = nodeName;
  }

  /**
   * Gives the runtime simple class name, "DefaultEventFault" unless subclassed.
   */
  public String getEventName()
  {
    return getClass().getSimpleName();
  }

  public String getNodeName()
  {
    return this.nodeName;
  }
}
