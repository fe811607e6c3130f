package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.Trace;

import java.io.ObjectStreamException;

/**
 *  <p>
 *  The <i> acknowledgement request type</i> used
 *  in <i> XI based protocols</i>.
 *  <p>
 *  The <i>acknowledgement request type</i> defines what acknowledgment types
 *  the interface could require to be sent or will send to the interface
 *  partner.
 * <p>
 *
 * <b>Note:</b>
 *    The <i>acknowledgement request type</i> is part of the <i>XI based
 *    protocol</i> interface contract.
 *<p>
 * This class is immutable.
 */
public class AckRequestType implements java.io.Serializable {

  /** Version ID.  */
  private static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/AckRequestType.java#1 $";
  /** Official trace.  */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * These are the exact strings toString returns and valueOf matches, ignoring case. ALLOWED names
   * only these four.
   */
  private static final String _SYS = 
    "systemAckRequested";
  private static final String _SYS_ERR = 
    "systemErrorAckRequested";
  private static final String _APP = 
    "applicationAckRequested";
  private static final String _APP_ERR = 
    "applicationErrorAckRequested"; 
  private static final String ALLOWED = 
    "Allowed values are '" + _SYS + "','" + _SYS_ERR + "','" +
    _APP + "' and '" + _APP_ERR + "'.";
  private static final String _NULL = "";
  
  /**
   * The acknowledgement request type 'systemAckRequested'.
   */
  public static final AckRequestType SYSTEM = 
    new AckRequestType(_SYS);
  /**
   * The acknowledgement request type 'systemErrorAckRequested'.
   */
  public static final AckRequestType SYSTEM_ERROR = 
    new AckRequestType(_SYS_ERR);
  /**
   * The acknowledgement request type 'applicationAckRequested'.
   */
  public static final AckRequestType APPLICATION = 
    new AckRequestType(_APP);
  /**
   * The acknowledgement request type 'applicationErrorAckRequested'.
   */
  public static final AckRequestType APPLICATION_ERROR = 
    new AckRequestType(_APP_ERR);
  /**
   * The acknowledgement request type NULL.
   */
  public static final AckRequestType NULL = 
    new AckRequestType(_NULL);

  /** The value, immutable.  */
  private String value;

  /**
   * Constructor.
   *
   * @param  value The value to set.
   */
  protected AckRequestType(String value) {
    // The constructor writes to TRACE, and static fields are initialized in textual order. TRACE
    // must therefore stay declared above the constants; if it were moved below them, building them
    // would hit a null TRACE.
    final String SIGNATURE = "AckRequestType(String)";
    TRACE.entering(SIGNATURE, new Object[] { value });
    this.value = value;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Get the acknowledgement request type.
   *
   * @return  The acknowledgement request type. Possible
   *  values are 'systemAckRequested', 'systemErrorAckRequested',
   *  'applicationAckRequested' and 'applicationErrorAckRequested'.
   */
  public String toString() {
    final String SIGNATURE = "toString()";
    // Debug
    TRACE.entering(SIGNATURE);
    // Return value
    TRACE.exiting(SIGNATURE, value);
    // Returns the canonical spelling held by the constant, not the case the caller passed to
    // valueOf.
    return value;
  }

  /**
   * Call this static creation method to get an object representation of the
   * given acknowledgement request type.
   * @param  str  The acknowledgement request type. Possible values are
   *    'systemAckRequested', 'systemErrorAckRequested',
   *    'applicationAckRequested' and 'applicationErrorAckRequested'.
   *
   * @return  The object representation of the given string.
   *
   * @exception IllegalArgumentException  Thrown if the
   *  specified parameter is unknown.
   * @exception NullPointerException      Thrown if the
   *  specified parameter is <code>null</code>.
   */
  public static AckRequestType valueOf(String str) {
    final String SIGNATURE = "valueOf(String)";
    // Debug
    TRACE.entering(SIGNATURE, new Object[] { str });
    // Check parameter
    if(str == null) {
      String errStr = 
        "The ack request type must not be <null>. " +
        ALLOWED;
      TRACE.errorT(SIGNATURE, errStr);
      NullPointerException e = 
        new NullPointerException("The ack request type is <null>.");
      TRACE.throwing(SIGNATURE, e);
      // Null is rejected with NullPointerException rather than IllegalArgumentException. The
      // allowed values appear only in the trace, not in the exception message.
      throw e;
    }
    // Create type
    AckRequestType type;
    // Check if the string is 'systemAckRequested'. Ignore case!
    if(str.equalsIgnoreCase(_SYS)) {
      // Matching ignores case, so 'SYSTEMACKREQUESTED' also yields this shared constant. valueOf
      // never creates an instance, so results can be compared with ==.
      type = SYSTEM;
    } else
    // Check if the string is 'systemErrorAckRequested'. Ignore case!
    if(str.equalsIgnoreCase(_SYS_ERR)) {
      type = SYSTEM_ERROR;
    } else
    // Check if the string is 'applicationAckRequested'. Ignore case!
    if(str.equalsIgnoreCase(_APP)) {
      type = APPLICATION;
    } else
    // Check if the string is 'applicationErrorAckRequested'. Ignore case!
    if(str.equalsIgnoreCase(_APP_ERR)) {
      type = APPLICATION_ERROR;
    } else {
      // If string is unknown, throw an exception
      String errStr = 
        "The specified ack request type '" + str + "' is unknown. " +
        ALLOWED;
      TRACE.errorT(SIGNATURE, errStr);
      IllegalArgumentException e = 
        new IllegalArgumentException("AckRequestType has the unknown value '" + str + "'.");
      // Debug
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    // Debug
    TRACE.exiting(SIGNATURE, type);
    return type;
  }

  /**
   * Deserialization method.
   *
   * @exception  ObjectStreamException  Thrown if the invocation
   *   of <code>valueOf(String)</code> fails.
   *
   */
  protected Object readResolve() throws java.io.ObjectStreamException {
    final String SIGNATURE = "readResolve()";
    Object obj;
    try {
      // Swaps the deserialized copy for the matching shared constant so that == still holds.
      // Whatever valueOf rejects is rethrown as InvalidObjectException, which carries the stored
      // value but not the cause.
      obj = _NULL.equals(value) ? NULL : valueOf(value);
    } catch (Exception ex) {
      ObjectStreamException ee = new java.io.InvalidObjectException("Invalid value " + value);
      throw ee;
    }
    return obj;
  }

}
