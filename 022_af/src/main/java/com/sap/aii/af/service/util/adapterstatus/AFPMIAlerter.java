package com.sap.aii.af.service.util.adapterstatus;

import com.sap.aii.af.service.pmi.PMIAccess;

/**
 * Alerter implementation that uses AF's PMI framework
 * 
 *
 */
public class AFPMIAlerter implements Alerter {
	
    /**
     * Eagerly created singleton; the private constructor means this is the only instance.
     */
    private static Alerter INSTANCE = new AFPMIAlerter();

    private AFPMIAlerter() {}
	
	/**
	 * Issues an alert for an alert status.
	 * @param alertStatusKey error information passed to the status agent
	 * @param alertContextInfo context information of the alert
	 */
	public void issueAlert(String alertStatusKey, AlertContextInformation alertContextInfo) {
        // The nulls and the fixed 255 and true fill status agent arguments that this alerter does
        // not take from the context.
        PMIAccess.invokeAFStatusAgent(alertContextInfo.getMessageId(), 
                                      alertContextInfo.getMessageStatus(),
                                      null, 
                                      null, 
                                      alertStatusKey, 
                                      alertContextInfo.getAdapterName(), 
                                      alertContextInfo.getFromParty(), 
                                      alertContextInfo.getToParty(), 
                                      alertContextInfo.getFromService(), 
                                      alertContextInfo.getToService(), 
                                      alertContextInfo.getInterfaceName(), 
                                      alertContextInfo.getInterfaceNamespace(),
                                      null,
                                      null, 
                                      255, 
                                      true);
	}

	/**
	 * Returns an instance of this object.
	 * @return the shared alerter instance
	 */
	public static Alerter getInstance(){
        return INSTANCE;
    }

}
