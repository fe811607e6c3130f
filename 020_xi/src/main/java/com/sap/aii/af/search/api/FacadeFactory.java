package com.sap.aii.af.search.api;

/**
 * Hands out the search facade of the messaging system's user-defined message search (one for the
 * engine, see {@link LocalSearchFacade}).
 */
public final class FacadeFactory {

	/**
	 * Created once when the class loads and shared by all callers.
	 */
	private static final SearchFacade FACADE = new LocalSearchFacade();

	private FacadeFactory() {
	}

	public static SearchFacade getSearchFacade() {
		return FACADE;
	}
}
