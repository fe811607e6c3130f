package com.sap.aii.af.service.scheduler;

/*
 * Job pool interface: accepts jobs for execution.
 */
public interface JobPool {
	/*
	 * Submits the job to the pool to be executed
	 * according to the schedule rule of the job.
	 */
	public void submit(Job job);
	/*
	 * Invokes the job on the caller thread.
	 */
	public void invoke(Job job);
}
