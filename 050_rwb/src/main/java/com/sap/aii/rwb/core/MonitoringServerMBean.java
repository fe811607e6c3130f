/*
 * Holds the type string MonitoringServer passes to its landscape superclass constructor.
 */
package com.sap.aii.rwb.core;

public interface MonitoringServerMBean extends XILandscapeComponentMBean
{
	public static final String TYPE_STRING = "MonitoringServer";

}
