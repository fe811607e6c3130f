/*
 * Extends the broker status snapshot with a per-job status table, which is stored and returned as
 * the same array reference that the caller passes in.
 */
package com.sap.aii.af.service.scheduler;

public class JobBrokerFullStatus extends JobBrokerStatus {
	protected JobStatus[] table;

	public JobBrokerFullStatus(
		String name,
		int status,
		int qsize,
		int wsize,
		long runningtime,
		long effectivetime,
		long timelag,
		long noactiontime,
		JobStatus[] table) {
		super(name, status, qsize, wsize, runningtime, effectivetime, timelag, noactiontime);
		this.table = table;
	}

	public JobStatus[] getJobStatus() {
		return table;
	}
}
