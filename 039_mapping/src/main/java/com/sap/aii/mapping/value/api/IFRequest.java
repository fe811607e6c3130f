package com.sap.aii.mapping.value.api;

/**
 * One value mapping question: which target value belongs to the source value.
 */
public interface IFRequest {

	IFIdentifier getSourceIdentifier();

	IFIdentifier getTargetIdentifier();

	/**
	 * The value that is looked up on the source side.
	 */
	String getSourceValue();
}
