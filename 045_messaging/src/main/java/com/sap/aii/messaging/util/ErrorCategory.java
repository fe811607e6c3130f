package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.Trace;

import java.io.ObjectStreamException;

/**
 *  The <i>error category</i> used for the magic token definition
 *  in <i> XI based protocols</i>.
 *  <p>
 *  The <i>error category</i> defines the category describing the
 *  the entity where the error occurred to be reported in the
 *  magic token.
 *  <p>
 *
 *  Note:
 *    The <i>error category</i> is part of the <i>XI based
 *    protocol</i> interface contract.
 *<p>
 * This class is immutable.
 */
public class ErrorCategory implements java.io.Serializable {
  /** Version ID.  */
  public static final String VERSION_ID = 
    "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/ErrorCategory.java#1 $";
  /** Official trace.  */
  private static final Trace TRACE = new Trace(VERSION_ID);
  
  /**
   * These are the exact strings toString returns and valueOf matches, ignoring case. A new
   * category needs a literal, a constant, a valueOf branch and an entry in ALLOWED, or readResolve
   * will reject its instances.
   */
  private static final String _XIP = "XIProtocol";
  private static final String _APP = "Application";  
  private static final String _XIS = "XIServer";
  private static final String _XIA = "XIAdapter";
  private static final String _XIAF = "XIAdapterFramework";
  private static final String _XIPR = "XIProxy";
  private static final String ALLOWED = 
    "Allowed values are '" + _XIP + "','" + _APP + "'," +
    "'" + _XIS + "','" + _XIA + "','" + _XIAF + "' and '" + _XIPR + "'."; 
  
  /**
   * The error category 'XIProtocol'.
   */
  public static final ErrorCategory XI_PROTOCOL = 
    new ErrorCategory(_XIP);
  /**
   * The error category 'Application'.
   */  
  public static final ErrorCategory APPLICATION = 
    new ErrorCategory(_APP);
  /**
   * The error category 'XIServer'.
   */    
  public static final ErrorCategory XI_SERVER = 
    new ErrorCategory(_XIS);
  /**
   * The error category 'XIAdapter'.
   */  
  public static final ErrorCategory XI_ADAPTER = 
    new ErrorCategory(_XIA); 
  /**
   * The error category 'XIAdapterFramework'.
   */  
  public static final ErrorCategory XI_ADAPTER_FRAMEWORK = 
    new ErrorCategory(_XIAF); 
  /**
   * The error category 'XIProxy'.
   */  
  public static final ErrorCategory XI_PROXY = 
    new ErrorCategory(_XIPR);    
  
  /** The value, immutable.  */
  private String value;

  /**
   * Constructor.
   *
   * @param  value The value to set.
   */
  protected ErrorCategory(String value) {
    // The value is not validated. Only the six constants are known to valueOf, so any other value
    // fails when deserialized.
    this.value = value;
  }

  /**
   * Get the error category.
   *
   * @return  The error category. Possible values are
   *          'XIProtocol', 'Application', 'XIServer', 'XIAdapter',
   *          'XIAdapterFramework' and 'XIProxy'.
   */
  public String toString() {
    final String SIGNATURE = "toString()";
    // Debug
    TRACE.entering(SIGNATURE);
    // Return value
    TRACE.exiting(SIGNATURE, value);
    // Returns the canonical spelling: valueOf("xiproxy").toString() gives 'XIProxy'.
    return value;
  }

  /**
   * Call this static creation method to get an object representation of the
   * given error category.
   * @param  str    The error category. Possible values are 'XIProtocol',
   *                'Application', 'XIServer', 'XIAdapter',
   *                 'XIAdapterFramework' and 'XIProxy'.
   *
   * @return  The object representation of the given string.
   *
   * @exception IllegalArgumentException                Thrown if the
   *  specified parameter is unknown.
   * @exception NullPointerException                    Thrown if the
   *  specified parameter is <code>null</code>.
   */
  public static ErrorCategory valueOf(String str) {
    final String SIGNATURE = "valueOf(String)";
    // Debug
    TRACE.entering(SIGNATURE, new Object[] { str });
    // Check parameter
    if(str == null) {
      String errStr = "The error category must not be <null>. " + ALLOWED;
      TRACE.errorT(SIGNATURE, errStr);
      NullPointerException e = 
        new NullPointerException("The error category is <null>.");
      TRACE.throwing(SIGNATURE, e);
      // Null gives NullPointerException and unknown text gives IllegalArgumentException; the
      // allowed list appears only in the trace.
      throw e;
    }
    // Create type
    ErrorCategory type;
    // Check if the string is XIProtocol. Ignore case!
    if(str.equalsIgnoreCase(_XIP)) {
      // The branches run in a different order from the constants. This does no harm because no two
      // literals are equal ignoring case, and 'XIAdapter' does not match 'XIAdapterFramework'
      // since the whole string is compared.
      type = XI_PROTOCOL;
    } else
    // Check if the string is XIServer. Ignore case!
    if(str.equalsIgnoreCase(_XIS)) {
      type = XI_SERVER;
    } else
    // Check if the string is Application. Ignore case!
    if(str.equalsIgnoreCase(_APP)) {
      type = APPLICATION;
    } else
    // Check if the string is XIAdapter. Ignore case!
    if(str.equalsIgnoreCase(_XIA)) {
      type = XI_ADAPTER;
    } else
    // Check if the string is _XIAF. Ignore case!
    if(str.equalsIgnoreCase(_XIAF)) {
      type = XI_ADAPTER_FRAMEWORK;
    } else
    // Check if the string is _XIPR. Ignore case!
    if(str.equalsIgnoreCase(_XIPR)) {
      type = XI_PROXY;
    }
    else {      
      // If string is unknown
      String errStr = 
        "The specified error category '" + str + "' is unknown. " + ALLOWED;
      TRACE.errorT(SIGNATURE, errStr);
      IllegalArgumentException e = 
        new IllegalArgumentException("The error category '" + str + "' is unknown.");
      // Debug
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    // Debug
    TRACE.exiting(SIGNATURE, type);
    // The result is always one of the six shared constants, so results can be compared with ==.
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
      // Replaces the deserialized copy with the shared constant so that identity comparison keeps
      // working. A stored value that valueOf rejects becomes InvalidObjectException without the
      // original cause.
      obj = valueOf(value);
    } catch (Exception ex) {
      ObjectStreamException ee = new java.io.InvalidObjectException("Invalid value " + value);
      throw ee;
    }
    return obj;
  }

}
