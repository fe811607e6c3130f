package com.sap.aii.af.sdk.xi.srt;

import java.io.Serializable;

/**
 * StatusReporter is an interface that can be used to store status information
 * about objects
 */
public interface StatusReporter extends Serializable {

	/** Object status is OK */
	public final static int STATUS_OK = 0;

	/** Object is not OK */
	public final static int STATUS_ERROR = 1;

	/** Object status not good */
	public final static int STATUS_WARNING = 2;

	/** Message formatted with arguments array */
	public void report(int kind, String message, Object args[]);

	/** Message with no arguments */
	public void report(int kind, String message);

	/** Object metadata */
	public void report(int kind, Object args[]);
}
