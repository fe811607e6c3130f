package com.sap.aii.af.search.api;

import com.sap.engine.interfaces.messaging.api.MessageKey;

/**
 * Access to the user-defined search index of the messaging system.
 */
public interface SearchFacade {

	/**
	 * @return the search attributes indexed for the message, or an empty array if none were
	 */
	IndexDataAttribute[] getDataAttributes(MessageKey messageKey);
}
