package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.Trace;

import java.io.ObjectStreamException;

/**
 *  The <i>acknowledgement categories</i> as defined
 *  in the <i>business-to-business</i> suite.
 *  <p>
 *  The <i>acknowledgement category</i> defines how the interface
 *  will handle transient and permanent errors and retry logic.<p>
 *
 *<b>Note:</b>
 * The <i>acknowledgement category</i> is part of the <i>business-to-business</i>
 *  protocol interface contract.<p>
 *
 * This class is immutable.
 */
public class AckCategory implements java.io.Serializable {
  /** Version ID.  */
  public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/AckCategory.java#1 $";
  /** Official trace.  */
  private static final Trace TRACE = new Trace(VERSION_ID);
  
  /**
   * These are the exact strings toString returns and valueOf matches, ignoring case. Each one
   * needs a constant, a valueOf branch and a place in ALLOWED.
   */
  private static final String _TRANS = "transient";
  private static final String _PERM = "permanent";
  private static final String ALLOWED = 
    "Allowed values are '" + _TRANS + "' and '" + _PERM + "'.";  
  
  /**
   *  The acknowledgement category 'transient'.
   */
  public static final AckCategory TRANSIENT = new AckCategory(_TRANS);
  /**
   *  The acknowledgement category 'permanent'.
   */
  public static final AckCategory PERMANENT = new AckCategory(_PERM);

  /** The value, immutable.  */
  private String value;

  /**
   *  Protected constructor.
   *
   * @param  value The value to set.
   */
  protected AckCategory(String value) {
    // The value is not validated here; an instance holding any other value fails in readResolve.
    this.value = value;
  }

  /**
   *  Get the acknowledgment category.
   *
   * @return  The acknowledgment category. Possible values are
   *          'transient' and 'permanent'.
   */
  public String toString() {
    final String SIGNATURE = "toString()";
    // Debug
    TRACE.entering(SIGNATURE);
    // Return value
    TRACE.exiting(SIGNATURE, value);
    return value;
  }

  /**
   *  Call this static creation method to get an object representation of the
   *  given acknowledgment category. The acknowledgment category must be
   *  'transient' or 'permanent'.
   * @param  str  The acknowledgment catergory. Possible
   *          values are 'transient' and 'permanent'.
   *
   * @return  The object representation of the given string.
   *
   * @exception IllegalArgumentException  Thrown if the
   *  specified parameter is unknown.
   * @exception NullPointerException      Thrown if the
   *  specified parameter is <code>null</code>.
   */
  public static AckCategory valueOf(String str) {
    final String SIGNATURE = "valueOf(String)";
    // Debug
    TRACE.entering(SIGNATURE, new Object[] { str });
    // Check parameter
    if(str == null) {
      String errStr = 
        "The ack catergory must not be <null>. " + ALLOWED;
      TRACE.errorT(SIGNATURE, errStr);
      NullPointerException e = 
        new NullPointerException("The ack category is <null>.");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    // Create type
    AckCategory type;
    // Check if the string is 'transient'. Ignore case!
    if(str.equalsIgnoreCase(_TRANS)) {
      // Matching ignores case, so 'TRANSIENT' also yields this shared constant, and results can be
      // compared with ==.
      type = TRANSIENT;
    } 
    // Check if the string is 'permanent'. Ignore case!
    else if(str.equalsIgnoreCase(_PERM)) {
      type = PERMANENT;
    } else {
      // If string is unknown, throw an exception
      String errStr = 
        "The specified ack category '" + str + "' is unknown. " + ALLOWED;
      TRACE.errorT(SIGNATURE, errStr);
      IllegalArgumentException e = 
        new IllegalArgumentException("Unknown ack category '" + str + "'.");
      // Debug
      TRACE.throwing(SIGNATURE, e);
      // Both null and unknown input are traced with the allowed values before the exception is
      // thrown.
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
      // Replaces the deserialized copy with TRANSIENT or PERMANENT so that == still holds after
      // serialization. A value valueOf rejects becomes InvalidObjectException, and the original
      // exception is dropped.
      obj = valueOf(value);
    } catch (Exception ex) {
      ObjectStreamException ee = new java.io.InvalidObjectException("Invalid value " + value);
      throw ee;
    }
    return obj;
  }

}
