package com.sap.aii.af.search.api;

import com.sap.engine.interfaces.messaging.api.MessageKey;

/**
 * Hands out the search facade of the messaging system's user-defined message search. No part
 * built here indexes messages for that search (its indexer lives in the monitoring part, 003),
 * so the facade finds no attributes for any message until one does.
 */
public final class FacadeFactory {

	private static final SearchFacade FACADE = new SearchFacade() {
		public IndexDataAttribute[] getDataAttributes(MessageKey messageKey) {
			return new IndexDataAttribute[0];
		}
	};

	private FacadeFactory() {
	}

	public static SearchFacade getSearchFacade() {
		return FACADE;
	}
}
