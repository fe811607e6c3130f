package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.util.Date;

/**
 * ProcessStatus describes the state of a single message. 
 */
public interface ProcessStatus {

	/**
   * @return the state
   */
  public ProcessState getState();

  /**
   * 
   * @return the timestamp the state was set
   */
	public Date getTimestamp();
  
	/**
	 * @return Returns the message.
	 */
	public String getMessage();
	/**
	 * @return Returns the channel.
	 */
	public Channel getChannel();
	/**
	 * @return Returns the messageKey.
	 */
	public MessageKey getMessageKey();
	/**
	 * 
	 * @return	the ID of the payload wrapper attachment
	 */
	public String getNativePayloadId();
	/**
	 * 
	 * @return	the name of the payload wrapper attachment
	 */
	public String getNativePayloadName();

}
