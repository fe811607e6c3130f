/*
 * Groups the log entries of one job, identified by JobId, with an operation result, as a
 * serializable holder. All three fields start null and are set independently; nothing checks that
 * each entry's own JobId matches this one.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

public class SAP_ITSAMXIAdapterJobLog implements java.io.Serializable {
	private String JobId;
	private SAP_ITSAMXIAdapterJobLogEntry[] LogEntries;
	private SAP_ITSAMXIAdapterJobOperationResult OperationResult;
	
	public String getJobId() {
		return JobId;
	}

	public void setJobId(String jobId) {
		JobId = jobId;
	}

	public SAP_ITSAMXIAdapterJobLogEntry[] getLogEntries() {
		return LogEntries;
	}

	public void setLogEntries(SAP_ITSAMXIAdapterJobLogEntry[] logEntries) {
		LogEntries = logEntries;
	}

	public SAP_ITSAMXIAdapterJobOperationResult getOperationResult() {
		return OperationResult;
	}

	public void setOperationResult(
			SAP_ITSAMXIAdapterJobOperationResult operationResult) {
		OperationResult = operationResult;
	}
}
