package com.sap.aii.mappingtool.tf.rt;

/**
 * Interface defines the result list of context dependent functions
 * and its special values
 */
public interface ResultList {
	
	/**
	 * Markers stored among ordinary values; a real value equal to one is read as the marker.
	 */
	public static final String SUPPRESS = "_sUpPresSeD_";

	public static final String CC = "__cC_";

	public void addValue(String val);

	public void addContextChange();

	public void addSuppress();

	public void clear();
}
