package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;
import com.sap.guid.IGUID;

/**
 * The interface to a <code>Message</code> storage. 
 */
public interface MessageStoreHandle {

	/**
	 * Stores a message context and returns a GUID associated
	 * with the stored message context.
	 * 
	 * @param inmc
	 *			The message context to store.
	 * @return
	 *			The GUID associated with the stored message context.
	 * @throws BubbleException
	 */
	public IGUID store(MessageContext inmc) throws BubbleException;

	/**
	 * Retrieves a message context by the GUID associated
	 * with the stored message context.
	 * 
	 * @param mid
	 * 			The GUID associated with the stored message context.
	 * @return
	 * 			The retrieved message context.
	 * @throws BubbleException
	 */
	public MessageContext retrieve(IGUID mid) throws BubbleException;

}
