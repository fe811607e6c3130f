package com.sap.aii.utilxi.misc.api;

/**
 * A simple embodiment of a message and an entity containing the details.
 * 
 */

public interface IMasterDetailMessage
{
  /**
   * The short message; getDetails holds the longer explanation.
   */
  public Message getMessage();
  public Message getDetails();
}
