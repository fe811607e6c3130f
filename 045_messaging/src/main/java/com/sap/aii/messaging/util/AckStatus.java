package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.Trace;

import java.io.ObjectStreamException;

/**
 * <p>
 * The <i>acknowledgement status</i> used in <i> XI based protocols</i>.
 * <p>
 * The <i>acknowledgement status</i> defines the result of acknowledgement
 * processing.
 * <p>
 *
 * <b>Note:</b>
 *    The <i>acknowledgement status</i> is part of the <i>XI based
 *    protocol</i> interface contract.
 *<p>
 * This class is immutable.
 */
public class AckStatus implements java.io.Serializable {

  /** Version ID.  */
  private static final String VERSION_ID = 
    "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/AckStatus.java#1 $";
  /** Official trace.  */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * These mixed-case literals are what toString returns. valueOf compares ignoring case, so 'ok'
   * and 'ERROR' are accepted too. Each literal needs a constant, a valueOf branch and a place in
   * ALLOWED.
   */
  private static final String _OK = "OK";
  private static final String _ERR = "Error";
  private static final String _ACK = "AckRequestNotSupported";
  private static final String ALLOWED = 
    "Allowed values are '" + _OK + "', '" + _ERR + "' and '" + _ACK + "'.";

  /**
   * The acknowledgement status 'OK'.
   */
  public static final AckStatus OK = new AckStatus(_OK);
  /**
   * The acknowledgement status 'Error'.
   */
  public static final AckStatus ERROR = new AckStatus(_ERR);
  /**
   * The acknowledgement status 'AckRequestNotSupported'.
   */
  public static final AckStatus ACK_REQUEST_NOT_SUPPORTED = 
    new AckStatus(_ACK);

  /** The value, immutable.  */
  private String value;

  /**
   * Constructor.
   *
   * @param  value The value to set.
   */
  protected AckStatus(String value) {
    // The value is not validated. An instance holding any other value breaks on deserialization,
    // because readResolve goes through valueOf.
    this.value = value;
  }

  /**
   * Get the acknowledgement status.
   *
   * @return  The acknowledgement status. Possible
   *  values are 'OK','Error' and 'AckRequestNotSupported'.
   */
  public String toString() {
    final String SIGNATURE = "toString()";
    // Debug
    TRACE.entering(SIGNATURE);
    // Return value
    TRACE.exiting(SIGNATURE, value);
    // Returns the canonical spelling: valueOf("error").toString() gives 'Error'.
    return value;
  }

  /**
   * Call this static creation method to get an object representation of the
   * given acknowledgement status.
   * @param  str   The acknowledgement status. Possible values are
   *        'OK', 'Error' and 'AckRequestNotSupported'.
   *
   * @return  The object representation of the given string.
   *
   * @exception IllegalArgumentException     Thrown if the
   *  specified parameter is unknown.
   * @exception NullPointerException         Thrown if the
   *  specified parameter is <code>null</code>.
   */
  public static AckStatus valueOf(String str) {
    final String SIGNATURE = "valueOf(String)";
    // Debug
    TRACE.entering(SIGNATURE, new Object[] { str });
    // Check parameter
    if(str == null) {
      String errStr = 
        "The ack status must not be <null>. " + ALLOWED;
      TRACE.errorT(SIGNATURE, errStr);
      NullPointerException e = 
        new NullPointerException("The ack status is <null>.");
      TRACE.throwing(SIGNATURE, e);
      // Null is reported as NullPointerException; the allowed values go only to the trace.
      throw e;
    }
    // Create type
    AckStatus type;
    // Check if the string is acknowledgement status 'OK'. Ignore case!
    if(str.equalsIgnoreCase(_OK)) {
      // The result is always one of the three shared constants, so results can be compared with
      // ==.
      type = OK;
    } else
    // Check if the string is 'Error'. Ignore case!
    if(str.equalsIgnoreCase(_ERR)) {
      type = ERROR;
    } else
    // Check if the string is 'AckRequestNotSupported'. Ignore case!
    if(str.equalsIgnoreCase(_ACK)) {
      type = ACK_REQUEST_NOT_SUPPORTED;
    } else {      
      // If string is unknown
      String errStr = "The specified ack status '" + str + "' is unknown. " + ALLOWED;
      TRACE.errorT(SIGNATURE, errStr);
      IllegalArgumentException e = 
        new IllegalArgumentException("The ack status '" + str + "' is unknown.");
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
      // Maps the deserialized copy back to its shared constant. An unknown or null stored value
      // becomes InvalidObjectException, and the original cause is not kept.
      obj = valueOf(value);
    } catch (Exception ex) {
      ObjectStreamException ee = new java.io.InvalidObjectException("Invalid value " + value);
      throw ee;
    }
    return obj;
  }

}
