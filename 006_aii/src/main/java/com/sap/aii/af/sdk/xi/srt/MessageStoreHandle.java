package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.guid.IGUID;

/**
 * A MessageStoreHandle is essentially a DAO interface providing these two
 * methods to the persistence layer. These methods provide an abstraction over
 * most database CRUD operations. This is a simpler, more natural, object-based
 * interface over a traditional DAO interface that would contain Obect and
 * operation parameters.As a result, the implementation classes do not have the
 * overhead of storing parameters and/or using the parameters to determine which
 * DB query (store, find or recovery), to use.
 */

public interface MessageStoreHandle {

	/**
	 * store the given message (and extension values in the context) in the
	 * database. The values in the context can augment others already specified
	 * at configuration time (but they cannot un-store configured initial values).
	 * 
	 * @return the message ID of the message that was stored.
	 */
	public IGUID store(MessageContext mo) throws BubbleException;

	/**
	 * retrieve the message represented by the given MessageId from the database.
	 */
	public MessageContext retrieve(IGUID id) throws BubbleException;

}
