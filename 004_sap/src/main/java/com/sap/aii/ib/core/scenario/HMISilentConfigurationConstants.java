/*
 * Defines the identifiers of a scenario configuration service as constants: one service id, the
 * method ids that can be called on it as UriElement values, the names of its request parameters,
 * and one topic string. The interface holds no behaviour.
 */
package com.sap.aii.ib.core.scenario;

import com.sap.aii.utilxi.hmi.api.UriElement;

public interface HMISilentConfigurationConstants
{
	public static final UriElement HMI_SCENARIO_CONFIGURATION_SERVICE_ID = UriElement.getInstanceFromUnicodeString("configurescenario");
	public static final UriElement METHOD_START_SILENT_CONFIGURATION = UriElement.getInstanceFromUnicodeString("startconfig");
	public final static UriElement METHOD_TRANSPORT_FINETUNING = UriElement.getInstanceFromUriString("transportfinetuning");
	public static final UriElement METHOD_START_SILENTCONFIGURATION_ASYNC = UriElement.getInstanceFromUnicodeString("startconfigasynchronously");
	public static final UriElement METHOD_CHECK_CONFIGURATION_STATUS = UriElement.getInstanceFromUnicodeString("checkconfigurationstatus");
	public static final UriElement METHOD_STOP_SILENTCONFIGURATION = UriElement.getInstanceFromUnicodeString("stop");
	/**
	 * Parameter names are plain strings, unlike the UriElement service and method ids above.
	 */
	public static final String PARAM_XMLCONTENT = "xmlContent";
	public static final String PARAM_HANDLE = "handle";

	public static final String CONFIGURATION_TOPIC = "ModelConfiguration";
}
