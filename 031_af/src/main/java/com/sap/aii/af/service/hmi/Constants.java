package com.sap.aii.af.service.hmi;

import com.sap.aii.utilxi.hmi.api.UriElement;

/**
 * The HMI service and method IDs of the adapter access: a client connects, sends payloads to
 * process (answered with a payload) or execute, and closes.
 */
public final class Constants
{
	private Constants()
	{
	}

	public static final UriElement SERVICE_ADAPTER_ACCESS_ID = UriElement.getInstanceFromUriString("adapterAccess");
	public static final UriElement METHOD_ID_CONNECT = UriElement.getInstanceFromUriString("connect");
	public static final UriElement METHOD_ID_PROCESS = UriElement.getInstanceFromUriString("process");
	public static final UriElement METHOD_ID_EXECUTE = UriElement.getInstanceFromUriString("execute");
	public static final UriElement METHOD_ID_CLOSE = UriElement.getInstanceFromUriString("close");
}
