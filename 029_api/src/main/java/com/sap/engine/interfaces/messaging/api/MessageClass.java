package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import com.sap.engine.messaging.impl.util.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Class representing the different types of messages a sender can send to
 * a receiver.
 */
public class MessageClass implements Serializable {

  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/MessageClass.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * These strings are the serialized form of the constants, and valueOf and readResolve both match
   * against them, so changing one breaks reading of previously stored instances.
   */
  private static final String _APPLICATION_MESSAGE  = "ApplicationMessage";
	private static final String _APPLICATION_RESPONSE = "ApplicationResponse";
  private static final String _SYSTEM_ERROR         = "SystemError";
  private static final String _APPLICATION_ERROR    = "ApplicationError";
	private static final String _SYSTEM_ACK   				= "SystemAck";
  private static final String _APPLICATION_ACK   		= "ApplicationAck";
	
	public static final MessageClass APPLICATION_MESSAGE  = new MessageClass(_APPLICATION_MESSAGE);
  public static final MessageClass APPLICATION_RESPONSE = new MessageClass(_APPLICATION_RESPONSE);
	public static final MessageClass SYSTEM_ERROR         = new MessageClass(_SYSTEM_ERROR);
	public static final MessageClass APPLICATION_ERROR    = new MessageClass(_APPLICATION_ERROR);
	public static final MessageClass SYSTEM_ACK   			  = new MessageClass(_SYSTEM_ACK);
	public static final MessageClass APPLICATION_ACK  		= new MessageClass(_APPLICATION_ACK);

  /**
   * The array is in alphabetical order, not declaration order. It is shared and returned directly,
   * so a caller that writes into it changes the result for everyone.
   */
  private static final MessageClass[] messageClasses =
											 {APPLICATION_ACK, APPLICATION_ERROR, APPLICATION_MESSAGE,
                        APPLICATION_RESPONSE, SYSTEM_ACK, SYSTEM_ERROR};
  private String value;

  /**
   * Constructor.
   * @param  value  message class
   */
  protected MessageClass(String value) {
    final String SIGNATURE = "MessageClass(String)";
    TRACE.entering(SIGNATURE, new Object[] {value});
    this.value = value;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * String representation of this message class object.
   * @return String representation of this MessageClass
   */
  public String toString() {
    final String SIGNATURE = "toString()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, value);
    return value;
  }

  /**
   * Checks whether the MessageClass passed as <code>String</code>
   * is a valid MessageClass and if so converts it to its object 
   * representation.
   * @param  s <code>String</code> containing the message class
   * @return MessageClass containing the same message class as the input String
   * @throws NullPointerException     If MessageClass is <code>null</code>
   * @throws IllegalArgumentException If MessageClass is an unknown type.
   */
  public static MessageClass valueOf(String s) {
    final String SIGNATURE = "valueOf(String)";
    TRACE.entering(SIGNATURE, new Object[] {s});
		// The match ignores case but not surrounding whitespace. For example, "systemerror" gives
		// SYSTEM_ERROR, while " SystemError" throws.
		MessageClass messageClass = null;
		if (s == null) {
      NullPointerException e = new NullPointerException("MessageClass is <null>.");
      TRACE.throwing(SIGNATURE, e);
      throw e;
		}	else if (s.equalsIgnoreCase(_APPLICATION_MESSAGE)) {
			messageClass = APPLICATION_MESSAGE;
		} else if (s.equalsIgnoreCase(_SYSTEM_ERROR)) {
			messageClass = SYSTEM_ERROR;
		} else if (s.equalsIgnoreCase(_APPLICATION_ERROR)) {
			messageClass = APPLICATION_ERROR;
		} else if (s.equalsIgnoreCase(_APPLICATION_RESPONSE)) {
			messageClass = APPLICATION_RESPONSE;
		} else if (s.equalsIgnoreCase(_SYSTEM_ACK)) {
			messageClass = SYSTEM_ACK;
		} else if (s.equalsIgnoreCase(_APPLICATION_ACK)) {
			messageClass = APPLICATION_ACK;
		} else {
      IllegalArgumentException e = new IllegalArgumentException("Unknown MessageClass: " + s);
      TRACE.throwing(SIGNATURE, e);
			throw e;
    }
    TRACE.exiting(SIGNATURE, messageClass);
		return messageClass;
	}
	
  
  /**
   * Resolves a deserialized MessageClass to the matching constant.
   * @throws ObjectStreamException if the value is unknown
   * @return the message class object
   */
  protected Object readResolve() throws ObjectStreamException {
    // Deserialization creates a fresh object, and replacing it with the matching constant keeps
    // identity comparison with the constants working. An unknown value becomes
    // InvalidObjectException.
    final String SIGNATURE = "readResolve()";
    TRACE.entering(SIGNATURE);
    try {
      Object o =  valueOf(value);
      TRACE.exiting(SIGNATURE, o);
      return o;
    }
    catch (Exception e) {
            ObjectStreamException ee=new InvalidObjectException("Invalid value "+value);
      TRACE.throwing(SIGNATURE,ee);
      throw ee;
    }
  }
	/**
   * Returns an array of the static final members of MessageClass.
   * @return <code>MessageClass</code> array
	 */
	public static MessageClass[] getMessageClasses() {
    final String SIGNATURE = "getMessageClasses()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, messageClasses);
		return messageClasses;
	}
}
