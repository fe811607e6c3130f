package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;

/**
 * The simple application service that does nothing.
 *  
 */
public class NullApplication implements ApplicationService {
	
	/**
	 * Perform actions and generate a <code>MessageContext</code>
	 * that contain a response message.
	 * 
	 * @param inmc
	 * 			The <code>MessageContext</code> of an incoming message.
	 * @return
	 * 			The <code>MessageContext</code> of an outgoing message.
	 * @throws BubbleException			
	 */
	public MessageContext perform(MessageContext inmc) throws BubbleException {
		// Always returns null, so a caller gets no response context; callers must treat null as
		// the absence of a response message.
		return null;
	}	

}
