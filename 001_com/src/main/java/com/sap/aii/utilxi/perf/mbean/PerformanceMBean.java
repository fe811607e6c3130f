package com.sap.aii.utilxi.perf.mbean;

import com.sap.aii.utilxi.mbean.Description;
import com.sap.aii.utilxi.mbean.ParameterName;

import java.io.FileNotFoundException;

import javax.management.openmbean.TabularDataSupport;

/**
 * JMX MBean interface of the Performance statistics.
 * 
 */
public interface PerformanceMBean {

	/**
	 * These descriptions are what JMX clients show for the attributes and operations.
	 */
	@Description(value = "All counters (tabular).")
	TabularDataSupport getPerformanceCounters();

	@Description(value = "All counters.")
	String[] getCounters();

	@Description(value = "Reset all counters.")
	void reset();

	/**
	 * Save current counters to semicolon separated file.
	 * 
	 * @param filename
	 *            CSV file to serialize all counters
	 * @throws FileNotFoundException
	 */
	@Description(value = "Save current counters to semicolon separated file.")
	void SaveCSV(@ParameterName("Filename") String filename)
			throws FileNotFoundException;
}
