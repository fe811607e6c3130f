/*
 * An indexed set of ProcessStatus entries, with its size, an overall state and an error count.
 */
package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.service.administration.api.monitoring.ProcessState;

public interface ProcessStatusSet
{
	public int size();

	public ProcessStatus getProcessStatus(int index);

	public ProcessState getState();

	public int getErrorCount();
}
