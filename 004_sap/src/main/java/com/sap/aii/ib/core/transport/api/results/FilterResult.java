package com.sap.aii.ib.core.transport.api.results;

import java.io.Serializable;

/**
 * The FilterResult is the result of the filtering of a transport file.
 */
public class FilterResult extends ClassifiedXiRefs implements Serializable
{
	/**
	 * Adds no state of its own; it only gives a filtered file's ClassifiedXiRefs its own type.
	 */
	private static final long serialVersionUID = 42L;
}
