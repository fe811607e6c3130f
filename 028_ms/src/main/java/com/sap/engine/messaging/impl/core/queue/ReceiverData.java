package com.sap.engine.messaging.impl.core.queue;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;

import java.io.Serializable;

/**
 * Stores the receiver data (party, service and action) of a queue message.
 */
public class ReceiverData implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 42L;
	private Party toParty;
    private Service toService;
    private Action action;
    
    public ReceiverData(Party toParty, Service toService, Action action){
    	this.toParty = toParty;
    	this.toService = toService;
    	this.action = action;    	
    }

	public ReceiverData(QueueMessage qMsg) {
			this(qMsg.getTransportableMessage().getToParty(), qMsg
					.getTransportableMessage().getToService(),  qMsg.getTransportableMessage().getAction());

	}
	
	/**
	 * returns a string identifiying the receiver represented by this ReceiverData
	 * 
	 * @return party, service, action name and action type joined by "_"
	 */
	public String getReceiverDataString(){
		// Null parts are skipped together with their separator. Party "P", no service and action
		// "A" of type "T" give "P_A_T", a null party makes the string start with "_", and all
		// nulls give "".
		StringBuffer strBuffer = new StringBuffer("");
		if (toParty != null && toParty.getName() != null) {
			strBuffer.append(toParty.getName());
		}
		if (toService != null  && toService.getName() != null) {
			strBuffer.append("_").append(toService.getName());
		}
		if (action != null) {
			if(action.getName() != null){
				strBuffer.append("_").append(action.getName());
			}
			if(action.getType() != null){
				strBuffer.append("_").append(action.getType());
			}			
		}
		return strBuffer.toString();
	}
}
