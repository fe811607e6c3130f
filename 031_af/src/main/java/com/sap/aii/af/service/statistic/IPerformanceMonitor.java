/*
 * Contract that supplies collected performance data and may fail with ProfileException.
 */
package com.sap.aii.af.service.statistic;



public interface IPerformanceMonitor
{
	public IPerformanceCollectorData getIPerformanceCollectorData() throws ProfileException;
}
