package com.sap.aii.af.sdk.xi.util;

/**
 * 
 * The {@link WorkQueueIsFullException} is thrown in the case when the work
 * queue is full.
 * 
 */
public class WorkQueueIsFullException extends Exception {

	/**
	 * Fixed so that serialized forms stay compatible.
	 */
	private static final long serialVersionUID = -8977298319298406291L;

}
