/*
 * Pairs an array of scheduler jobs with an operation result object, so one serializable object
 * carries both the job data and an outcome; both fields start null and are set independently.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

public class SAP_ITSAMXIAFSchedulerJobList implements java.io.Serializable {
	private SAP_ITSAMXIAFSchedulerJob[] AFSchedulerJobs;
	private SAP_ITSAMXIAdapterJobOperationResult OperationResult;
	
	public SAP_ITSAMXIAFSchedulerJob[] getAFSchedulerJobs() {
		return AFSchedulerJobs;
	}
	/**
	 * Stores the caller's array itself, not a copy.
	 */
	public void setAFSchedulerJobs(SAP_ITSAMXIAFSchedulerJob[] jobs) {
		AFSchedulerJobs = jobs;
	}
    public SAP_ITSAMXIAdapterJobOperationResult getOperationResult() {
		return OperationResult;
	}
	public void setOperationResult(
			SAP_ITSAMXIAdapterJobOperationResult operationResult) {
		OperationResult = operationResult;
	}
}
