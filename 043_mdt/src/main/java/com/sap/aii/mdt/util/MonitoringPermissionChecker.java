package com.sap.aii.mdt.util;

import com.sap.aii.mdt.api.data.MessageData;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.security.api.IUser;

/**
 * This class verifies the user specific action permissions on MessageData
 */
public class MonitoringPermissionChecker {
	private static final Logger logger = Logger.getLogger(MonitoringPermission.class.getName());
	
	/** The action {@value #EXECUTE_ACTION} */
    public static final String EXECUTE_ACTION = "execute";
    
    /** The action {@value #DISPLAY_ACTION} */
    public static final String DISPLAY_ACTION = "display";
    
    /** The action {@value #CANCEL_ACTION} */
    public static final String CANCEL_ACTION = "cancel";
    
    /** The action {@value #PAYLOAD_ACTION} */
    public static final String PAYLOAD_ACTION = "payload";
    
    /** The action {@value #EDIT_HEADER_ACTION} */
    public static final String EDIT_HEADER_ACTION = "edit_header";
    
    /** The action {@value #EDIT_PAYLOAD_ACTION} */
    public static final String EDIT_PAYLOAD_ACTION = "edit_payload";
    
    /**
     * Creates permission instance for the Message data and actions
     * @param md message data instance
     * @param actions list of actions separated with comma character
     * @return permission instance, or null if the message data has no attributes
     */
	public static MonitoringPermissionExt createPermissionInstance(MessageData md,String actions) {
		
		// True once any pair is written, so a comma goes before every pair except the first.
		boolean separator = false;
		// Builds a comma-separated list of key=value pairs, for example
		// "senderPartyName=A,receiverService=B".
		StringBuffer nameBuf = new StringBuffer(1000);	
		String nameStr;
		//Party Names / Agency /Schema 
		nameStr = md.getSenderParty().getName();
		if (nameStr != null && nameStr.trim().length() > 0 ) {
			nameBuf.append("senderPartyName")
			.append('=').append(nameStr);
			separator = true;
		}
		nameStr = md.getReceiverParty().getName();
		if (nameStr != null && nameStr.trim().length() > 0) {
			if (separator)
				nameBuf.append(',');
			nameBuf.append("receiverPartyName")
			.append('=').append(nameStr);
			separator = true;
		}
		
		nameStr = md.getSenderParty().getAgency();
		if (nameStr != null && nameStr.trim().length() > 0 ) {
			if (separator)
				nameBuf.append(',');
			nameBuf.append("senderPartyAgency")
			.append('=').append(nameStr);
			separator = true;
		}
		nameStr = md.getReceiverParty().getAgency();
		if (nameStr != null && nameStr.trim().length() > 0) {
			if (separator)
				nameBuf.append(',');
			nameBuf.append("receiverPartyAgency")
			.append('=').append(nameStr);
			separator = true;
		}
		
		nameStr = md.getSenderParty().getSchema();
		if (nameStr != null && nameStr.trim().length() > 0 ) {
			if (separator)
				nameBuf.append(',');
			nameBuf.append("senderPartySchema")
			.append('=').append(nameStr);
			separator = true;
		}
		nameStr = md.getReceiverParty().getSchema();
		if (nameStr != null && nameStr.trim().length() > 0) {
			if (separator)
				nameBuf.append(',');
			nameBuf.append("receiverPartySchema")
			.append('=').append(nameStr);
			separator = true;
		}
		
		// Service names are read straight from the message data, not from the party objects.
		nameStr = md.getSenderName();
		if (nameStr != null && nameStr.trim().length() > 0 ) {
			if (separator)
				nameBuf.append(',');
			nameBuf.append("senderService")
			.append('=').append(nameStr);
			separator = true;
		}
		nameStr = md.getReceiverName();
		if (nameStr != null && nameStr.trim().length() > 0) {
			if (separator)
				nameBuf.append(',');
			nameBuf.append("receiverService")
			.append('=').append(nameStr);
			separator = true;
		}
		
		nameStr = md.getSenderInterface().getName();
		if (nameStr != null && nameStr.trim().length() > 0 ) {
			if (separator)
				nameBuf.append(',');
			nameBuf.append("senderInterfaceName")
			.append('=').append(nameStr);
			separator = true;
		}
		nameStr = md.getReceiverInterface().getName();
		if (nameStr != null && nameStr.trim().length() > 0) {
			if (separator)
				nameBuf.append(',');
			nameBuf.append("receiverInterfaceName")
			.append('=').append(nameStr);
			separator = true;
		}
		
		nameStr = md.getSenderInterface().getNamespace();
		if (nameStr != null && nameStr.trim().length() > 0 ) {
			if (separator)
				nameBuf.append(',');
			nameBuf.append("senderInterfaceNamespace")
			.append('=').append(nameStr);
			separator = true;
		}
		nameStr = md.getReceiverInterface().getNamespace();
		if (nameStr != null && nameStr.trim().length() > 0) {
			if (separator)
				nameBuf.append(',');
			nameBuf.append("receiverInterfaceNamespace")
			.append('=').append(nameStr);
			separator = true;
		}
		
		// Every attribute was null or blank, so there is nothing to build a permission name from.
		if (nameBuf.length() == 0)
			return null;	
		// The actions string is passed through unchanged and may hold several actions separated by
		// commas.
		return new MonitoringPermissionExt(nameBuf.toString(),actions);
	}
	
	/**
	 * Checks whether user has requested permission
	 * @param user user object
	 * @param md message data
	 * @param action requested action name
	 * @return if true permission is granted, otherwise false
	 */
	public static boolean hasPermission(IUser user, MessageData md, String action) {
		
		// The single action is passed as the actions string.
		MonitoringPermissionExt perm = createPermissionInstance(md,action);
		// The user check runs only when the message has at least one attribute.
		if(perm != null && user.hasPermission(perm)) {
			return true;
		}
		// no attributes to restrict on, so permission is granted
		if(perm == null)
			return true;
		// Reached only when the message has attributes and the user lacks the permission.
		return false;
	}
}
