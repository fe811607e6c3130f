/*
 * An event that also carries an exception and the name of a node.
 */
package com.sap.aii.af.service.event.api;

public interface EventFault extends Event
{
  public abstract Exception getFault();

  public abstract String getNodeName();
}
