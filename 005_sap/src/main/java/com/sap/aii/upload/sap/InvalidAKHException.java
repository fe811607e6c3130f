/*
 * Client-server exception for an AKH that cannot be built or populated; static factories build the
 * resource-bundle messages that the single constructor takes.
 */
package com.sap.aii.upload.sap;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.ClientServerException;

/**
 * This class represents an invalid access keys exception
 */
public class InvalidAKHException extends ClientServerException {
	private static final long serialVersionUID = 42L;
	/**
	 * Every factory appends its own key suffix to this prefix, so the bundle must define each
	 * resulting key for the text to resolve.
	 */
	private static final String MSG_PREFIX = "com.sap.aii.upload.sap.rb_InvalidAKHException.";

	
	/**
	 * Constructor
	 */
	public InvalidAKHException( BabelMessage mess ) {
		// Takes only a message; no constructor here accepts a cause, so an underlying exception
		// cannot be chained.
		super( mess );
	}
	
	/**
	 * Some factory methods to create the babelmessages
	 */
	public static BabelMessage createMsg_CAN_NOT_BUILD_AKH() {
		return new BabelMessage( MSG_PREFIX + "CAN_NOT_BUILD_AKH" );
	}
	
	public static BabelMessage createMsg_CAN_NOT_POPULATE_AKH() {
		return new BabelMessage( MSG_PREFIX + "CAN_NOT_POPULATE_AKH" );
	}
	
	public static BabelMessage createMsg_NULL_VALUE_FOR_POPULATED_AKH() {
		return new BabelMessage( MSG_PREFIX + "FOUND_NULL_VALUE_FOR_AKHPOP" );
	}

	public static BabelMessage createMsg_NULL_VALUE_FOR_AKH() {
		return new BabelMessage( MSG_PREFIX + "FOUND_NULL_VALUE_FOR_AKH" );
	}

	public static BabelMessage createMsg_CAN_NOT_BUILD_AKH_POP() {
		return new BabelMessage( MSG_PREFIX + "FOUND_NULL_VALUE_FOR_AKH_EOKS" );
	}	
}
