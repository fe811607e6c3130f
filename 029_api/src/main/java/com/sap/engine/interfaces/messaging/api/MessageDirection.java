package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import com.sap.engine.messaging.impl.util.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Reflects the different transport directions of a message
 * (inbound and outbound).
 */
public class MessageDirection implements Serializable {

  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/MessageDirection.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * These strings are both the serialized value and the text matched by valueOf, so they must stay
   * stable.
   */
  private static final String _INBOUND       = "INBOUND";
  private static final String _OUTBOUND      = "OUTBOUND";

  public static final MessageDirection INBOUND  = new MessageDirection(_INBOUND);
  public static final MessageDirection OUTBOUND = new MessageDirection(_OUTBOUND);

  /**
   * A value of -1 means not yet computed. If the real hash is -1, it is simply recomputed on every
   * call, which gives the same result.
   */
  private int    hashCode   = -1;
  private String      value;

  /**
   * The array is returned directly by getMessageDirections, so changes made by callers are visible
   * to everyone.
   */
  private static final MessageDirection[] messageDirections ={INBOUND, OUTBOUND};

  /**
   * Constructor.
   * @param value Message Direction value
   */
  protected MessageDirection(String value) {
    final String SIGNATURE = "MessageDirection(String)";
    TRACE.entering(SIGNATURE, new Object[] {value});
    this.value = value;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * String representation of this object.
   * @return String representation of this Direction.
   */
  public String toString() {
    return value;
  }

  /**
   * Given a <code>String</code> scanning for a valid Direction object.
   * @param  s <code>String</code> Direction
   * @return MessageDirection object corresponding to input
   * @throws NullPointerException : If the input <code>String</code> is null.
   * @throws IllegalArgumentException : If input <code>String</code> is an unknown 
   * Direction.
   */
	public static MessageDirection valueOf(String s) {
    final String SIGNATURE = "valueOf(String)";
    TRACE.entering(SIGNATURE, new Object[]{s});
		MessageDirection direction = null;
		if (s == null) {
      NullPointerException e = new NullPointerException("Direction is <null>.");
      TRACE.throwing(SIGNATURE, e);
      throw e;
		}	else if (s.trim().equalsIgnoreCase(_INBOUND)) {
			direction = INBOUND;
		} else if (s.trim().equalsIgnoreCase(_OUTBOUND)) {
			direction = OUTBOUND;
		} else {
      IllegalArgumentException e = new IllegalArgumentException("Unknown direction: " + s);
      TRACE.throwing(SIGNATURE, e);
			throw e;
    }
    TRACE.exiting(SIGNATURE, direction);
		return direction;
	}
	/**
	 * Resolves a deserialized MessageDirection to the matching constant.
	 * @throws ObjectStreamException : If cannot resolve serialized object.
	 * @return the message direction object
	 */
	protected Object readResolve() throws ObjectStreamException {
	  final String SIGNATURE = "readResolve()";
	  TRACE.entering(SIGNATURE);
	  try {
	    // This replaces a deserialized copy with the shared constant. Any failure, including a
	    // null value, is reported as InvalidObjectException.
	    Object o =  valueOf(value);
	    TRACE.exiting(SIGNATURE, o);
	    return o;
	  }
	  catch (Exception e) {
				ObjectStreamException ee = new InvalidObjectException("Invalid value "+value);
	    TRACE.throwing(SIGNATURE,ee);
	    throw ee;
	  }
	}
	/**
   * Overridden equals method.
   * @param  obj object to be compared with current Direction
   */
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof MessageDirection) {
			// Equality compares only the value string, so a subclass instance with the same value
			// counts as equal.
			return ((MessageDirection)obj).value.equals(value);
		}
    return false;
	}

  /**
   * Overriding hash code.
   */
  public int hashCode() {
    if (hashCode == -1)  {
      hashCode = value.hashCode();
    }
    return hashCode;
  }
	
	/**
   * Get the message directions.
   * @return array of directions (inbound/outbound)
   */
	public static MessageDirection[] getMessageDirections() {
    final String SIGNATURE = "getMessageDirections()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, messageDirections);
		return messageDirections;
	}
}
