package com.sap.aii.af.service.trex;

/**
 * Holds the filters that decide which messages are indexed.
 */
public interface FilterManager
{
	void addFilter(Filter filter);

	/**
	 * Gives the filters' decision for the object; evaluation errors surface as TrexException.
	 */
	boolean filter(Object objectToFilter) throws TrexException;

	void reset();
}
