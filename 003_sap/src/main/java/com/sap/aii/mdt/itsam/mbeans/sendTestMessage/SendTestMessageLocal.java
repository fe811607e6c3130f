package com.sap.aii.mdt.itsam.mbeans.sendTestMessage;

import java.util.Map;

/**
 * This interface provides business methods for sending test messages and
 * managing stored test messages.
 *
 */

@Deprecated
public interface SendTestMessageLocal {

	/**
	 * Not used by the bean shown here.
	 */
	int BUFFER_SIZE = 2048;
	
	/**
	 * This method would internally invoke  API for reliable messaging to send for example
	 * test messages to an executable service.
	 * @param fParty
	 * @param tParty
	 * @param fService
	 * @param tService
	 * @param actionName
	 * @param actionNamespace
	 * @param payload
	 * @param qos
	 * @return "200 OK :" followed by the message id, or the error message
	 *
	 */
	public String sendTestMessage(String fParty, String tParty, String fService, String tService, String actionName,
			String actionNamespace, String payload, String qos);
	
	/**
	 * This method will perform a message operation such as open, save, delete etc
	 * 
	 * @param messageMap
	 * @param msgOperationType
	 * @return result of the operation, or null if nothing was performed
	 */
	public Map<String, String> performMsgOperation(Map<String, String> messageMap, String msgOperationType);
}
