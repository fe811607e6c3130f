package com.sap.aii.mapping.value.api;

/**
 * The answer to an {@link IFRequest}: the target values found, possibly in several groups.
 */
public interface IFResponse extends IFRequest {

	/** The first target value, or null if there is none. */
	String getSingleTargetValue();

	String[] getTargetValues();

	int countTargetValues();

	boolean hasTargetValues();

	int countGroups();

	/**
	 * One array of target values for each group found.
	 */
	String[][] getGroupedTargetValues();
}
