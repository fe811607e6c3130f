package com.sap.engine.messaging.impl.core;

import com.sap.engine.messaging.impl.util.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Indicates the type of message as stored in the messaging system.
 * Six message types are defined - SEND, CALL, RETURN, RECEIVE, REQUEST and RESPONSE.
 */
public class MessageType implements Serializable {
    
	//** versioning **
	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/MessageType.java#1 $";
	    
	//** tracing **
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	//** message types **
	private static final String _SEND = "Send";
	private static final String _CALL = "Call";
	private static final String _RTRN = "Rtrn";
	private static final String _RECV = "Recv";
	private static final String _RQST = "Rqst";
	private static final String _RESP = "Resp";
	
	/** Outbound Asynchronous message sent from sender adapter */
	public static final MessageType SEND = new MessageType(_SEND, 0);
	
	/** Outbound Synchronous message sent to receiver adapter */
	public static final MessageType CALL = new MessageType(_CALL, 1);
	
	/** Response to an outbound synchronous message returned to sender adapter */
	public static final MessageType RETURN = new MessageType(_RTRN, 2);
	
	/** Inbound Asynchronous message received at receiver adapter */
	public static final MessageType RECEIVE = new MessageType(_RECV, 3);
	
	/** Inbound Synchronous message received at sender adapter */
	public static final MessageType REQUEST = new MessageType(_RQST, 4);
	
	/** Response to a inbound synchronous message to send to receiver adapter */
	public static final MessageType RESPONSE = new MessageType(_RESP, 5);
	
	/**
	 * array of Message Types
	 * needed for getMessageTypes()
	 */	
	private static final MessageType[] messageTypes = {
			SEND, CALL, RETURN, RECEIVE, REQUEST, RESPONSE };
	
	/**
	 * the string representation of a MessageType
	 */	
	private String value;
	/**
	 * the hashcode of a MessageType
	 */		
	private int hashcode;
	
	/**
	 * The constructor is private, so the six constants are the only instances apart from
	 * deserialized copies, which readResolve maps back to them.
	 */
	private MessageType(String value, int hashcode)  {
		final String SIGNATURE = "MessageType(String, int)";
		// TRACE is declared above the constants, so it is already set when the static initializers
		// call this constructor.
		TRACE.entering(SIGNATURE, new Object[]{value, new Integer(hashcode)});		
		this.value = value;
		// The hash codes 0 to 5 are distinct per constant. equals is not overridden, so equality
		// is identity.
		this.hashcode = hashcode;
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * @return boolean
	 *  true if message type is inbound asynchronous or outbound asynchronous
	 */		
	public boolean isAsync() {
		final String SIGNATURE = "isAsync()";
		TRACE.entering(SIGNATURE);			
		// value always maps back to this constant, so this compares the instance itself; only SEND
		// and RECEIVE count as asynchronous.
		if ((valueOf(value) == SEND) || (valueOf(value) == RECEIVE)) {
			TRACE.exiting(SIGNATURE, Boolean.TRUE);	
		    return true;
		}
		TRACE.exiting(SIGNATURE, Boolean.FALSE);			
		return false;
	}
	
	/**
	 * @return the string representation of the MessageType
	 */		
	public String toString() {
		final String SIGNATURE = "toString()";
		TRACE.entering(SIGNATURE);			
		TRACE.exiting(SIGNATURE, value);			
	    return value;
	}
	
	/**
	 * @param s the string representation of the MessageType
	 */			
	public static MessageType valueOf(String s) {
		final String SIGNATURE = "valueOf(String)";
		TRACE.entering(SIGNATURE, new Object[]{s});			
		MessageType result;
		
		if (s == null) {
		    NullPointerException e = new NullPointerException("Status is <null>.");    
		    TRACE.throwing(SIGNATURE, e);
		    throw e;
		} 
		
		// Matching ignores case, so "SEND" and "send" both give SEND. A null argument throws
		// NullPointerException, and any other unknown text throws IllegalArgumentException.
		if (s.equalsIgnoreCase(_SEND)) 
		    result = SEND;
		else if (s.equalsIgnoreCase(_CALL)) 
		       result = CALL;		
		else if (s.equalsIgnoreCase(_RTRN)) 
		    result = RETURN;
		else if (s.equalsIgnoreCase(_RECV)) 
		    result = RECEIVE;
		else if (s.equalsIgnoreCase(_RQST)) 
		    result = REQUEST;
		else if (s.equalsIgnoreCase(_RESP)) 
			result = RESPONSE;
		else {
		    IllegalArgumentException e = new IllegalArgumentException("Unknown MessageType: " + s);
		    TRACE.throwing(SIGNATURE, e);
		    throw e;
		}
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	private Object readResolve() throws ObjectStreamException {
		final String SIGNATURE = "readResolve()";
		TRACE.entering(SIGNATURE);			
		Object result;
		
		try {
			// Returning the shared constant keeps == comparisons valid after deserialization.
			result = valueOf(value);
		} catch (Exception e) {
		    // Any lookup failure, including a null value, surfaces as InvalidObjectException.
		    InvalidObjectException ee = new InvalidObjectException("Invalid value " + value);
		    TRACE.throwing(SIGNATURE, ee);
		    throw ee;
		}
		TRACE.exiting(SIGNATURE, result);
		return result;
	}
	
	/**
	 * @return Returns all message types
	 */		
    public static MessageType[] getMessageTypes() {
		final String SIGNATURE = "getMessageTypes()";
		TRACE.entering(SIGNATURE);			
		TRACE.exiting(SIGNATURE, messageTypes);
        // Returns the shared array, not a copy, so writes to it affect every caller. It holds the
        // six constants in declaration order.
        return messageTypes;
    }
    
    public int hashCode() {
		final String SIGNATURE = "hashCode()";
		TRACE.entering(SIGNATURE);			
		TRACE.exiting(SIGNATURE, new Integer(hashcode));
        return hashcode;
    }
}
