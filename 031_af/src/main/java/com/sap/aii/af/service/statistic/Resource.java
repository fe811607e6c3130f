package com.sap.aii.af.service.statistic;

/**
 * Where the statistics profiles and views are read from; only files packaged with the service
 * are supported.
 */
public enum Resource
{
	/**
	 * The sole constant, so every profile and view comes from a file.
	 */
	FILE
}
