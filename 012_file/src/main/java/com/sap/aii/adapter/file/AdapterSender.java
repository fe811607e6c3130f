/*
 * Declares the lifecycle of an adapter bound to a Channel: init with the channel and AdminAdapter,
 * start, stop, running status, forced termination and deactivation.
 */
package com.sap.aii.adapter.file;

import com.sap.aii.af.service.cpa.Channel;

public abstract interface AdapterSender
{
  public abstract void init(Channel channel, AdminAdapter adminAdapter, boolean flag);

  public abstract void start(boolean flag);

  public abstract void stop(boolean flag);

  public abstract Channel getChannel();

  public abstract String getVersion();

  public abstract boolean isRunning();

  public abstract void forceTermination();
  
  public abstract void deactivate(DeactivateData deactData);
  
  
}
