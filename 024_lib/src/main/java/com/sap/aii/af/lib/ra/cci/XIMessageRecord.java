package com.sap.aii.af.lib.ra.cci;

import com.sap.engine.interfaces.messaging.api.Message;

import javax.resource.cci.Record;

/**
 * A record that carries an XI message. It is passed as input or output of an 
 * interaction.
 *
 * 
 */
public interface XIMessageRecord extends Record {
	/**
	 * Set the XI message in the record
	 * 
	 * @param msg -  the XI message 
	 */
	public void setXIMessage(Message msg);
	
	/**
	 * Return the XI message from the record
	 * 
	 * @return Message 
	 */
	public Message getXIMessage();
}
