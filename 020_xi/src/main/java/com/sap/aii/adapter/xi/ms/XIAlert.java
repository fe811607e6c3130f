package com.sap.aii.adapter.xi.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.search.api.FacadeFactory;
import com.sap.aii.af.search.api.IndexDataAttribute;
import com.sap.aii.af.service.alerting.Alert;
import com.sap.engine.interfaces.messaging.api.ErrorInfo;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

/**
 * Represents the alerting mechanism for the XI Adapter. 
 *
 */
public class XIAlert {

	/** The version ID for this class
	 */
	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/XIAlert.java#1 $";

	/** Trace object for this class
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);
	
    /**
     * Creates and sends an alert for the specified message.
     * Adds index data to message alert by default.
     * 
     * @param 	xiMessage	XI message including error info.  
     */    
    public static void create(XIMessage xiMessage) {
        create(xiMessage, true);
    }
    
    /**
     * Creates and sends an alert for the specified message.
     * 
     * @param 	xiMessage	XI message including error info.  
     */    
    public static void create(XIMessage xiMessage, boolean useIndexData) {
        // A null message sends nothing and reports nothing.
        if (xiMessage != null) {
        	ErrorInfo error = xiMessage.getErrorInfo();
        	// Only XIErrorInfoImpl exposes code, category, text and area. Any other ErrorInfo, or
        	// none at all, falls back to the default code, category and empty text chosen in the
        	// full create method.
        	if ((error != null) && (error instanceof XIErrorInfoImpl)) {
        		XIErrorInfoImpl xierror = (XIErrorInfoImpl) error;
        		create(xiMessage, xierror.getErrorCode(), xierror.getErrorCategoy(), xierror.getAdditionalErrorText(),
        			   xierror.getErrorArea(), useIndexData);
        	} else {
        		create(xiMessage, (String) null, (String) null, (String) null);
        	}
        }
    }   

    /**
     * Creates a transportable message alert. Adds index data to message alert by default.
     * 
     * @param 	message XI message used to create alert.
     * @param 	errCode Error code of the alert.
     * @param 	errCategory Error category of the alert.
     * @param 	errText Error description of the alert.
     */            
    public static void create(TransportableMessage message, String errCode, String errCategory, String errText) {
    	create(message, errCode, errCategory, errText, null, true);
    }
    
    /**
     * Creates a transportable message alert. 
     * 
     * @param 	message XI message used to create alert.
     * @param 	errCode Error code of the alert.
     * @param 	errCategory Error category of the alert.
     * @param 	errText Error description of the alert.
     */            
    public static void create(TransportableMessage message, String errCode, String errCategory, String errText, boolean useIndexData) {
    	create(message, errCode, errCategory, errText, null, useIndexData);
    }    
    
    /**
     * Creates a transportable message alert. Adds index data to message alert by default.
     * 
     * @param 	message XI message used to create alert.
     * @param 	errCode Error code of the alert.
     * @param 	errCategory Error category of the alert.
     * @param 	errText Error description of the alert.
     * @param 	errSource Error source of the alert.
     */            
	public static void create(TransportableMessage message, String errCode,
			String errCategory, String errText, String errSource) {
		create(message, errCode, errCategory, errText, errSource, true);
	}
     
    /**
     * Creates a transportable message alert. 
     * 
     * @param 	message XI message used to create alert.
     * @param 	errCode Error code of the alert.
     * @param 	errCategory Error category of the alert.
     * @param 	errText Error description of the alert.
     * @param 	errSource Error source of the alert.
     * @param   useIndexData Indicates whether index data from the XI message 
     * should be added to the alert.
     */
	public static void create(TransportableMessage message, String errCode,
			String errCategory, String errText, String errSource,
			boolean useIndexData) {
		final String SIGNATURE = "create(TransportableMessage, String, String, String, String, boolean)";
    	try {    		    		
        	if (message != null) {
        		// Null code, category, text and source are replaced by defaults, for example
        		// "GENERAL_ERROR" and "XI". The party, service and action getters are dereferenced
        		// directly, so a null there throws and is caught below, and then no alert is sent.
        		com.sap.aii.af.service.alerting.ErrorInfo alertInfo = com.sap.aii.af.service.alerting.ErrorInfo
				.newAFErrorInfo(	message.getMessageProperties().scenarioIdentifier,
				   					message.getMessageId(),
									(errCode != null) ? errCode : "GENERAL_ERROR",
									(errCategory != null) ? errCategory : "XI_J2EE_ADAPTER_XI_HANDLER",
									(errText != null) ? errText : "",
									(errSource != null) ? errSource : "XI",
									message.getFromParty().toString(),
									message.getToParty().toString(),
									message.getFromService().toString(), 
									message.getToService().toString(),
									message.getAction().getName(), 
									message.getAction().getType(),
									null, null);

				// add index data
				if (useIndexData) {
					// Index data is attached before Alert.send so the search attributes travel
					// with the alert.
					addIndexData(message.getMessageKey(), alertInfo);
				}
				
				// send alert
        		Alert.send(alertInfo);
        	}
    	}
    	catch (Exception e) {
    		// Every failure, including one from Alert.send, is only traced at debug level. Callers
    		// never learn that an alert was not created.
    		TRACE.debugT(SIGNATURE, "Error creating alert: " + e);
    	}
	}
    
    /**
     * Adds user defined attributes to a message alert which based on the index data
     * of the corresponding XI message.
     * 
     * @param 	messageKey Is used to find the index data of the corresponding XI message.
     * @param 	alertInfo The message alert.
     */    
	private static void addIndexData(MessageKey messageKey, com.sap.aii.af.service.alerting.ErrorInfo alertInfo) {
		
		// A null or empty array adds nothing. Each index entry becomes one user-defined search
		// attribute, in array order.
		IndexDataAttribute[] attributes = FacadeFactory.getSearchFacade().getDataAttributes(messageKey);
		if (attributes != null && attributes.length > 0) {
			for (int i = 0; i < attributes.length; i++) {
				IndexDataAttribute indexDataAttribute = attributes[i];
				String attributeName = indexDataAttribute.getName();
				String attributeValue = indexDataAttribute.getValue();
				alertInfo.addUserDefinedSearchAttribute(attributeName, attributeValue);
			}
		}
	}
}
