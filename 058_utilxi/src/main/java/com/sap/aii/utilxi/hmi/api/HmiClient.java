package com.sap.aii.utilxi.hmi.api;

/**
 * An HMI client is used by a caller (the client application programmer) to access HMI remotely or in-process.
 */
public interface HmiClient
{

	/**
	 * Invokes the specified method, shifting the application parameters (see method_input) from the caller to the callee and the application
	 * parameters (see method_output) from the callee back to the caller.
	 * 
	 * @param aMethodId
	 *            the URI of the method to be invoked.
	 * @param aMethodInput
	 *            input parameter container for the method.
	 * @throws HmiMethodFault
	 *             when an application fault occurs on the callee side.
	 * @throws HmiCoreException
	 *             wraps communication errors occuring on the caller or callee side.
	 * 
	 * @see HmiMethodInput
	 * @see HmiMethodOutput
	 * @see HmiMethodFault
	 * @see HmiCoreException
	 */
	public HmiMethodOutput invokeMethod(final UriElement aMethodId, final HmiMethodInput aMethodInput) throws HmiMethodFault,
			HmiCoreException;

}
