package com.sap.aii.af.service.resource;

/**
 * Resources of the server that the adapter-framework services share, bound in JNDI under
 * "SAPAdapterResources": the server's thread system, on which they run their background work.
 */
public interface SAPAdapterResources
{
	/** runs the runnable in a thread of the server's thread system */
	public void startRunnable(Runnable runner);
}
