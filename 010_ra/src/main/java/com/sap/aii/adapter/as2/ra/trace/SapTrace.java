/*
 * Adapts XITrace to ITrace. A single value is wrapped in a one-element array, primitive results
 * become strings, and the level methods go to the T-suffixed variants. The other ITrace methods
 * are met by methods inherited from XITrace.
 */
package com.sap.aii.adapter.as2.ra.trace;

import com.sap.aii.adapter.as2.ra.jca.XITrace;

public class SapTrace extends XITrace implements ITrace {
	public SapTrace(String versionString) {
		super(versionString);
	}

	public void entering(String SIGNATURE, Object value)
	{
		super.entering(SIGNATURE, new Object[]{value});
	}

	public void exiting(String SIGNATURE, boolean ret)
	{
		// Appending an empty string turns true into "true" or 42 into "42", so the String-taking
		// exiting receives it.
		super.exiting(SIGNATURE, ret + "");
	}

	public void exiting(String SIGNATURE, int ret)
	{
		super.exiting(SIGNATURE, ret + "");
	}

	public void debug(String SIGNATURE, String msg) {
		super.debugT(SIGNATURE, msg);
	}

	public void error(String SIGNATURE, String message) {
		super.errorT(SIGNATURE, message);		
	}

	public void info(String SIGNATURE, String message) {
		super.infoT(SIGNATURE, message);		
	}

	public void fatal(String SIGNATURE, String string) {
		super.fatalT(SIGNATURE, string);		
	}
	
}
