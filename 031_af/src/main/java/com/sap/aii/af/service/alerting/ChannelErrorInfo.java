/*
 * A package-private ErrorInfo subtype that adds no fields or methods of its own; its single
 * constructor only hands its eighteen arguments to the ErrorInfo constructor.
 */
package com.sap.aii.af.service.alerting;

class ChannelErrorInfo extends ErrorInfo {
    public ChannelErrorInfo(
		String messageId,
		String errorCode,
		String errorCategory,
		String errorText,
		String adapterType,
		String fromParty,
		String fromService,
		String toParty,
		String toService,
		String interfaceName,
		String channelParty,
		String channelService,
		String adapterNamespace, 
		String interfaceNamespace,
		String connectionName,
		String[] errorParamNames,
		String[] errorParamValues,
        String channelName) {

        // Arguments are passed on positionally in the order received, with channelName last, so
        // this list must stay aligned with the ErrorInfo constructor's parameters.
        super(messageId,
		      errorCode,
		      errorCategory,
		      errorText, 
		      adapterType,
		      fromParty,
		      fromService,
		      toParty,
		      toService,
		      interfaceName,
		      channelParty,
		      channelService,
		      adapterNamespace,
		      interfaceNamespace,
		      connectionName,
		      errorParamNames,
		      errorParamValues,
		      channelName);
    }
}
