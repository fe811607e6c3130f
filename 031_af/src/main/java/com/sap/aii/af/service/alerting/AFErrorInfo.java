package com.sap.aii.af.service.alerting;

/**
 * Package-internal error information used to create an alert. For alerting
 * any external producer, use the ErrorInfo class.
 */
class AFErrorInfo extends ErrorInfo {
	/**
	 * Instances can only be created inside the alerting package. All arguments are passed through
	 * to ErrorInfo unchanged and in the same order.
	 */
	public AFErrorInfo(String aScenarioId, String aMessageId,
			String aErrorCode, String aErrorCategory, String aErrorText,
			String aAdapterType, String aFromParty, String aToParty,
			String aFromService, String aToService, String aInterfaceName,
			String aInterfaceNamespace, String aConnectionName,
			String[] aErrorParamNames, String[] aErrorParamValues) {

		super(aScenarioId, aMessageId, aErrorCode, aErrorCategory, aErrorText,
				aAdapterType, aFromParty, aToParty, aFromService, aToService,
				aInterfaceName, aInterfaceNamespace, aConnectionName,
				aErrorParamNames, aErrorParamValues);
	}
}
