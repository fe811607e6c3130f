package com.sap.aii.af.service.administration.monitoring;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.cpa.Channel;

import java.util.Date;

/**
 * getChannel may return a channel with only its id filled in, and getMessageKey may return null,
 * so callers must handle both.
 */
public interface ProcessStatus {
	
	/**
	 * Returns the state of the status.
	 * 
	 * @return The state.
	 */
    ProcessState getState();


	/**
	 * Returns the time when the status was set.
	 * 
	 * @return The time.
	 */
    Date getTimestamp();


	/**
	 * Returns a (human readable) message describing the status. Usually
	 * derived from an action that was carried out.
	 * 
	 * @return The message.
	 */
    String getMessage();


	/**
	 * Channel that is associated with this status. Depending on the actual
	 * implementation of this interface the channel may only be partially
	 * known.
	 * 
	 * @return The channel - with at least the channel id set.
	 */
    Channel getChannel();

	
	/**
	 * Returns the additional key information for this object.
	 * @return
	 * Complete additional key information for this message or null if
	 * the underlying implementation does not provide this.
	 */
	MessageKey getMessageKey();

}
