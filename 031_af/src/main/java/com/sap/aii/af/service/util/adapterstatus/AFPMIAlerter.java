package com.sap.aii.af.service.util.adapterstatus;

import com.sap.aii.af.service.pmi.PMI;
import com.sap.engine.interfaces.messaging.api.MessageKey;

/**
 * Alerter for PMI channels
 */
public class AFPMIAlerter implements Alerter {
	
	/**
	 * single instance
	 */
	private static Alerter INSTANCE = new AFPMIAlerter();
	
	/**
	 * need for singleton pattern
	 */
	private AFPMIAlerter(){}
	
	/**
	 * issue an alert based on the passed error info message and the alert context.
	 * 
	 * @param errorInfo detailed info on the the error resulting in the alert being issued
	 * @param alertCtx the context of the alert including data characterizing the context, in which the alert 
	 * is invoked as well as configuration data associated with the consuming channel
	 */
	@Override
	public void issueAlert(String errorInfo, AlertContextInformation alertCtx) {
		// Only the message ID is used for the key; the second key part and several status
		// arguments are passed as null.
		PMI.invokeAFStatusAgent(
				new MessageKey(alertCtx.getMessageId(), null), 
				alertCtx.getMessageStatus(),
				null,
				null,
				errorInfo,
				alertCtx.getAdapterName(),
				alertCtx.getFromParty(),
				alertCtx.getToParty(),
				alertCtx.getFromService(),
				alertCtx.getToService(),
				alertCtx.getInterfaceName(),
				alertCtx.getInterfaceNamespace(),
				null,
				null);
	}
	
	/**
	 * get the sole instance of the alerter
	 * 
	 * @return single instance
	 */
	public static Alerter getInstance(){
		// Created eagerly at class load, so every caller gets the same instance without locking.
		return INSTANCE;
	}

}
