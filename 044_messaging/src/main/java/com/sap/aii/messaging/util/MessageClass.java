package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The Class MessageClass specifies whether a message is an application message,
 * an application response, an acknowledgment or an error.
 *
 */
public class MessageClass implements Serializable {
  /** Contains version number */
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/MessageClass.java#1 $";

  /** Object for trace and logging */
  private static final Trace TRACE =
    new Trace(VERSION_ID);
    
  /**
   * These strings are both the serialized value and the text accepted by valueOf; changing one
   * changes what older streams resolve to.
   */
  private static final String _APP_MSG = "ApplicationMessage";
  private static final String _APP_RSP = "ApplicationResponse";
  private static final String _SYS_ACK = "SystemAck";
  private static final String _SYS_ERR = "SystemError";
  private static final String _APP_ACK = "ApplicationAck";
  private static final String _APP_ERR = "ApplicationError";

  /** Singleton of class MessageClass representing application message */
  public static final MessageClass APPLICATION_MESSAGE     = new MessageClass(_APP_MSG);
  /** Singleton of class MessageClass representing application response */
  public static final MessageClass APPLICATION_RESPONSE   = new MessageClass(_APP_RSP);
  /** Singleton of class MessageClass representing system acknowledgement */
  public static final MessageClass SYSTEM_ACK   = new MessageClass(_SYS_ACK);
  /** Singleton of class MessageClass representing system error */
  public static final MessageClass SYSTEM_ERROR = new MessageClass(_SYS_ERR);
  /** Singleton of class MessageClass representing application acknowledgement */
  public static final MessageClass APPLICATION_ACK   = new MessageClass(_APP_ACK);
  /** Singleton of class MessageClass representing application error */
  public static final MessageClass APPLICATION_ERROR = new MessageClass(_APP_ERR);

  /**
   * String value of this message class, as used by
   * {@link #APPLICATION_MESSAGE}, {@link #APPLICATION_RESPONSE}, 
   * {@link #SYSTEM_ACK}, {@link #SYSTEM_ERROR}, {@link #APPLICATION_ACK}
   * or {@link #APPLICATION_ERROR}.
   */
  private String value;

  /**
   * Constructor for initializing the singletons
   * {@link #APPLICATION_MESSAGE}, {@link #APPLICATION_RESPONSE},
   * {@link #SYSTEM_ACK}, {@link #SYSTEM_ERROR}, {@link #APPLICATION_ACK} and
   * {@link #APPLICATION_ERROR}.
   *
   * @param value the value
   */
  protected MessageClass(String value) {
    // The constructor only stores the value; no check is made that it is one of the known names.
    final String SIGNATURE = "MessageClass(String)";
    this.value = value;
  } //end of constructor

  /**
   * Returns the string value of the message class for which the method
   * was called.
   *
   * @return the string
   */
  public String toString(){
    final String SIGNATURE = "toString()"; 
    return value;
  }

  /**
   * Returns the MessageClass object with value represented by the specified
   * string.
   *
   * @param s the string to be parsed.
   *
   * @return the MessageClass object with value represented by the specified string.
   *
   * @exception NullPointerException <br>when status is <null>.
   * @exception IllegalArgumentException <br>when status is invalid.
   */
  public static MessageClass valueOf(String s) {
    final String SIGNATURE = "valueOf(String)";

    // A null argument is rejected before any comparison, so callers see NullPointerException
    // rather than IllegalArgumentException.
    if (s == null) {
      NullPointerException e = new NullPointerException("Status is <null>.");
      throw e;
    } // end of if
    MessageClass type;

    // Matching ignores case, so "systemack" and "SYSTEMACK" both return the SYSTEM_ACK singleton;
    // the result is always one of the six constants.
    if (s.equalsIgnoreCase(_APP_MSG)){
      type = APPLICATION_MESSAGE;

    } else if (s.equalsIgnoreCase(_APP_RSP)) {
      type = APPLICATION_RESPONSE;

    } else if (s.equalsIgnoreCase(_SYS_ACK)) {
      type = SYSTEM_ACK;

    } else if (s.equalsIgnoreCase(_SYS_ERR)) {
      type = SYSTEM_ERROR;

    } else if (s.equalsIgnoreCase(_APP_ACK)) {
      type = APPLICATION_ACK;

    } else if (s.equalsIgnoreCase(_APP_ERR)) {
      type = APPLICATION_ERROR;

    } else {
      // Any other string, including the empty string, is rejected here.
      IllegalArgumentException e =
        new IllegalArgumentException(new StringBuffer().append("Unknown MessageClass element ").append(s).toString());
      throw e;
    } // end of if-else
    return type;
  }

  /**
   * Resolves the static constant for the parsed string.
   *
   * @return the resolved MessageClass object.
   *
   * @exception InvalidObjectException when an error occurs. 
   */
  protected Object readResolve() throws ObjectStreamException {
    final String SIGNATURE = "readResolve()"; 
    try {
      // Deserialization maps the stored value back to the matching singleton, so identity
      // comparison with the constants keeps working after a round trip.
      return valueOf(value);
    } catch (Exception e) {
      // Any failure in valueOf, including a null value, surfaces as InvalidObjectException, which
      // is what readResolve may throw.
      ObjectStreamException ee =
        new InvalidObjectException(new StringBuffer().append("Invalid value ").append(value).toString());
      throw ee;
    } // end of try-catch
  }
} // end of class MessageClass
