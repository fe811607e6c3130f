package com.sap.aii.ib.core.roa;

/**
 * Serves as collection of all HMI service, method and parameter IDs used
 * to call the RoaService over HMI.
 */
public interface RoaHmiIds {

	/**
	 * Service, method and parameter ids must match on caller and callee, so changing one breaks
	 * HMI calls to the remote object access service.
	 */
	String ServiceId = "RemoteObjectAccess";

	interface ParameterIds {

		String RoaInput = "RoaInput";
	}

	interface MethodIds {

		String ReadObjects = "ReadObjects";
	}
}
