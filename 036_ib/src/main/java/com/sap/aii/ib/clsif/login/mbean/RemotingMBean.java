/*
 * Management interface of the Remoting MBean: the Description annotations supply the text for each
 * attribute and operation, the getters report remoting counters, and reset and the
 * compute-message-size setting control them.
 */
package com.sap.aii.ib.clsif.login.mbean;

import com.sap.aii.utilxi.mbean.Description;

public interface RemotingMBean {

  @Description(value = "Number of server roundtrips.")
  public long getRoundtrips();

  @Description(value = "Number of server roundtrips in UI thread.")
  public long getRoundtripsUI();

  @Description(value = "Number of bytes sent to server.")
  public long getMessageToServerSize();

  @Description(value = "Number of bytes received from server.")
  public long getMessageToClientSize();

  
  @Description(value = "Enable message size computation.")
  public void setComputeMessageSize(boolean enable) ;

  @Description(value = "Is message size computation enabled?")
  public boolean isComputeMessageSize() ;
  
  @Description(value = "Reset remoting counters.")
  public void reset();
  


}
