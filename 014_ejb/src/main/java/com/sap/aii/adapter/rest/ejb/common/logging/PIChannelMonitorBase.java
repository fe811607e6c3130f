/*
 * Lets a channel monitor be handed a PIChannelMonitorContext.
 */
package com.sap.aii.adapter.rest.ejb.common.logging;

public abstract interface PIChannelMonitorBase
{
  public abstract void setContext(PIChannelMonitorContext context);
}
