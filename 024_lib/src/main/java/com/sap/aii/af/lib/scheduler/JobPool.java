package com.sap.aii.af.lib.scheduler;

/**
* Interface for a generic pool of jobs waiting for execution.
*/
public interface JobPool
{
	/** 
	 * The job must be scheduled for execution. If the job is already
	 * executed,  the previous one will be removed automatically.
	 */
	public void submit( Job job );

	/**
	 * The job must be immediately executed. 
	 */
	public void invoke( Job job );
}
