/*
 * Declares the callbacks a channel monitor receives. They cover processing start, processed
 * messages and finish, stops with an error or fatal error, the variants of channel start and start
 * failure, polling and locking. setContext is inherited from PIChannelMonitorBase, and instances
 * are built by PIChannelMonitorFactory as dynamic proxies.
 */
package com.sap.aii.adapter.rest.ejb.common.logging;

public abstract interface PIChannelMonitor extends PIChannelMonitorBase
{
  public abstract void startProcessing();
  
  public abstract void messageProcessed();
  
  public abstract void finishedProcessing();
  
  public abstract void stoppedProcessingWithError(String reason);
  
  public abstract void stoppedProcessingWithFatalError(String reason);
  
  public abstract void channelStartedOnEndpoint(String endpoint);
  
  public abstract void channelStarted();
  
  public abstract void channelStartFailed(String reason);
  
  public abstract void messageForMultipleChannelsReceived(String message, String channels);
  
  public abstract void channelStartedWithInterval(int interval);
  
  public abstract void pollingServer(String server);
  
  public abstract void channelLocked();
}
