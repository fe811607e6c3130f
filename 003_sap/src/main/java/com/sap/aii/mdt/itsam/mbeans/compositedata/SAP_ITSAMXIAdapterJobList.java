package com.sap.aii.mdt.itsam.mbeans.compositedata;

/**
 * Bundles an array of adapter jobs with an operation result object; both start null and are set
 * independently.
 */
public class SAP_ITSAMXIAdapterJobList implements java.io.Serializable {
	private SAP_ITSAMXIAdapterJob[] AdapterJobs;
	private SAP_ITSAMXIAdapterJobOperationResult OperationResult;
	
	public SAP_ITSAMXIAdapterJob[] getAdapterJobs() {
		return AdapterJobs;
	}
	/**
	 * Keeps the given array reference, not a copy.
	 */
	public void setAdapterJobs(SAP_ITSAMXIAdapterJob[] jobs) {
		this.AdapterJobs = jobs;
	}
	public SAP_ITSAMXIAdapterJobOperationResult getOperationResult() {
		return OperationResult;
	}
	public void setOperationResult(
			SAP_ITSAMXIAdapterJobOperationResult operationResult) {
		OperationResult = operationResult;
	}
}
