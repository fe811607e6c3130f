package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.Trace;

import java.io.ObjectStreamException;

/**
 *  The <i>acknowledgement attribute</i> used in the feature
 *  'Ack Request Definition'.
 *  <p>
 *  The <i>acknowledgement attribute</i> defines what acknowledgment types the
 *  interface will support from the outbound perspective.
 *
 *<b>Note:</b>
 * The <i>acknowledgement attribute</i> is part of the <i>business-to-business</i>
 *  protocol interface contract.<p>
 *
 * This class is immutable.
 */
public class AckAttribute implements java.io.Serializable {
  /** Version ID.  */
  public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/AckAttribute.java#1 $";
  /** Official trace.  */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * These literals are the exact strings toString returns and valueOf matches, ignoring case. A
   * new value needs its own literal, a constant, a valueOf branch and an entry in ALLOWED, or
   * readResolve will reject its instances.
   */
  private static final String _SYS_ACK = "systemAckNotSupported";
  private static final String _SYS_ERR_ACK = "systemErrorAckNotSupported";
  private static final String _APP_ACK = "applicationAckNotSupported";
  private static final String _APP_ERR_ACK = "applicationErrorAckNotSupported";
  private static final String _ARRIVED = "arrivedAtFinalReceiver";
  private static final String ALLOWED = 
    "Allowed values are '" + _SYS_ACK + "','" + _SYS_ERR_ACK + "','" + 
    _APP_ACK + "','" + _APP_ERR_ACK + "' and '" + _ARRIVED + "'.";
  
  /** System acknowledgment (SAP XI) is not supported.  */
  public static final AckAttribute SYSTEM_ACK_NOT_SUPPORTED = 
    new AckAttribute(_SYS_ACK);
  /**
   *  System error acknowledgment (SAP XI) is not supported.
   */  
  public static final AckAttribute SYSTEM_ERROR_ACK_NOT_SUPPORTED = 
    new AckAttribute(_SYS_ERR_ACK);
  /**
   *  Application acknowledgment is not supported.
   */
  public static final AckAttribute APPLICATION_ACK_NOT_SUPPORTED = 
    new AckAttribute(_APP_ACK);
  /**
   *  Application error acknowledgment is not supported. 
   */
  public static final AckAttribute APPLICATION_ERROR_ACK_NOT_SUPPORTED = 
    new AckAttribute(_APP_ERR_ACK);
  /**
   *  Use the 'arrived at final receiver' assertion instead of an
   *  acknowledgment.
   */
  public static final AckAttribute ARRIVED_AT_FINAL_RECEIVER = 
    new AckAttribute(_ARRIVED);

  /** The value, immutable.  */
  private String value;

  /**
   *  Protected constructor.
   *
   * @param  value The value to set.
   */
  protected AckAttribute(String value) {
    // There is no check here. An instance built with any other value still serializes, but
    // readResolve then throws InvalidObjectException because valueOf knows only the five literals.
    this.value = value;
  }

  /**
   *  Get the acknowledgment attribute.
   *
   * @return  The acknowledgment attribute. Possible values are
   *          'systemAckNotSupported', 'systemErrorAckNotSupported',
   *          'applicationAckNotSupported',
   *          'applicationErrorAckNotSupported'
   *          and 'arrivedAtFinalReceiver'.
   */
  public String toString() {
    final String SIGNATURE = "toString()";
    // Debug
    TRACE.entering(SIGNATURE);
    // Return value
    TRACE.exiting(SIGNATURE, value);
    // This is always the canonical spelling, whatever case valueOf was given:
    // 'ARRIVEDATFINALRECEIVER' yields ARRIVED_AT_FINAL_RECEIVER, which prints as
    // 'arrivedAtFinalReceiver'.
    return value;
  }

  /**
   *  Call this static creation method to get an object representation of the
   *  given acknowledgment attribute.
   * @param  str  The acknowledgment attribute. Possible values are
   *        'systemAckNotSupported', 'systemErrorAckNotSupported',
   *        'applicationAckNotSupported',
   *        'applicationErrorAckNotSupported'
   *        and 'arrivedAtFinalReceiver'.
   *
   * @return  The object representation of the given string.
   *
   * @exception IllegalArgumentException   Thrown if the
   *  specified parameter is unknown.
   * @exception NullPointerException       Thrown if the
   *  specified parameter is <code>null</code>.
   */
  public static AckAttribute valueOf(String str) {
    final String SIGNATURE = "valueOf(String)";
    // Debug
    TRACE.entering(SIGNATURE, new Object[] { str });
    // Check parameter
    if(str == null) {
      String errStr = 
        "The ack attribute must not be <null>. " + ALLOWED;
      TRACE.errorT(SIGNATURE, errStr);
      NullPointerException e = 
        new NullPointerException("The ack attribute is <null>.");
      TRACE.throwing(SIGNATURE, e);
      // The thrown message leaves out the allowed values; only the trace carries them.
      throw e;
    }
    // Create type
    AckAttribute type;
    // Check if the string is system acknowledgment. Ignore case!
    if(str.equalsIgnoreCase(_SYS_ACK)) {
      // The shared constant is returned, never a new instance, so callers can compare results with
      // ==. No two literals are equal ignoring case, so the order of the branches does not matter.
      type = SYSTEM_ACK_NOT_SUPPORTED;
    } else
    // Check if the string is system error acknowledgment. Ignore case!
    if(str.equalsIgnoreCase(_SYS_ERR_ACK)) {
      type = SYSTEM_ERROR_ACK_NOT_SUPPORTED;
    } else
    // Check if the string is application acknowledgment. Ignore case!
    if(str.equalsIgnoreCase(_APP_ACK)) {
      type = APPLICATION_ACK_NOT_SUPPORTED;
    } else
    // Check if the string is application error acknowledgment. Ignore case!
    if(str.equalsIgnoreCase(_APP_ERR_ACK)) {
      type = APPLICATION_ERROR_ACK_NOT_SUPPORTED;
    } else
    // Check if the string is 'arrived at final receiver'. Ignore case!
    if(str.equalsIgnoreCase(_ARRIVED)) {
      type = ARRIVED_AT_FINAL_RECEIVER;
    } else {
      // If string is unknown, throw an exception
      String errStr = "The specified ack attribute '" + str + "' is unknown. " + ALLOWED;
      TRACE.errorT(SIGNATURE, errStr);
      IllegalArgumentException e = 
        new IllegalArgumentException("The ack attribute '" + str + "' is unknown.");
      // Debug
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    // Debug
    TRACE.exiting(SIGNATURE, type);
    return type;
  }

  /**
   *  Deserialization method.
   *
   *  @exception  ObjectStreamException  Thrown if the invocation
   *   of <code>valueOf(String)</code> fails.
   *
   */
  protected Object readResolve() throws java.io.ObjectStreamException {
    final String SIGNATURE = "readResolve()";
    Object obj;
    try {
      // Swaps the deserialized copy for the matching constant so that == comparison still holds
      // after serialization. Any failure, including a null or unknown stored value, becomes
      // InvalidObjectException without the original cause.
      obj = valueOf(value);
    } catch (Exception ex) {
      ObjectStreamException ee = new java.io.InvalidObjectException("Invalid value " + value);
      throw ee;
    }
    return obj;
  }

}
