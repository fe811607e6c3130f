/*
 * Contract with two boolean setters and a start method that may throw ProfileException.
 */
package com.sap.aii.af.service.statistic;



public interface IAggregator
{
	public void setDumpOpenIntervals(boolean dump);

	public void setSkipDataDeletion(boolean skip);

	public void start() throws ProfileException;
}
