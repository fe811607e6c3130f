/*
 * Reports failures while translating transport content, such as building or streaming to an I2X
 * representation or converting an original into an XI original. It is a ClientServerException that
 * carries a BabelMessage and an optional root cause. Static factories build each message from a
 * bundle key and its arguments, and the class adds no state of its own.
 */
package com.sap.aii.ib.core.transport.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;
import com.sap.guid.IGUID;

public class TranslationCsException extends ClientServerException {

  // Construction ---------------------------------------------------------------------------------

  public TranslationCsException(final Throwable pRootCause) {
    super(pRootCause);
  }

  public TranslationCsException(final BabelMessage pMsg, final Throwable pRootCause) {
    super(pMsg, pRootCause);
  }

  public TranslationCsException(final BabelMessage pMsg) {
    super(pMsg);
  }

  //~ Methods ------------------------------------------------------------------------------------

  public static BabelMessage createMsg_I2X_CREATION_FAILED(final String pNamespace) {
    return new BabelMessage(MSG_PREFIX + "I2X_CREATION_FAILED", new Object[] {pNamespace});
  }

  public static BabelMessage createMsg_OPEN_CL_NSUPPORTED(final IGUID pWsName) {
    // The workspace GUID is converted with toHexString, so a null pWsName throws
    // NullPointerException while the message is being built.
    return new BabelMessage(MSG_PREFIX + "OPEN_CL_NSUPPORTED", new Object[] {pWsName.toHexString()});
  }

  public static BabelMessage createMsg_SERVICE_NOT_SUPP() {
    return new BabelMessage(MSG_PREFIX + "SERVICE_NOT_SUPP", new Object[] {});
  }

  /**
   * Use this msg only if you are really not able to determine the cause.
   */
  public static BabelMessage createMsg_UNKNOWN() {
    return new BabelMessage(MSG_PREFIX + "UNKNOWN", new Object[] {});
  }

  public static BabelMessage createMsg_STREAM_TO_I2X_FAILED() {
    return new BabelMessage(MSG_PREFIX + "STREAM_TO_I2X_FAILED", new Object[]{});
  }

  /**
   * @param pOriginal --> original which is translated, e.g. from NWDI-Original to XI-Original
   * @param pXiOriginal --> alternatively the XI-Original (if both are given, pOriginal is used in the message)
   */
  public static BabelMessage createMsg_I2X_TO_XI_FAILED(final Object pOriginal, final Object pXiOriginal) {
    // This is the fallback text when neither original is given; for example, (null, x) reports x
    // and (null, null) reports "<unknown>".
    String object = "<unknown>";
    
    if (pOriginal != null) {
      // Concatenating with "" turns the object into a string through its toString before the
      // message stores it.
      object = "" + pOriginal;
    } else if (pXiOriginal != null) {
      object = "" + pXiOriginal;
    }
  
    
    return new BabelMessage(MSG_PREFIX + "I2X_TO_XI_FAILED", new Object[]{object});
  }

  public static BabelMessage createMsg_UNSUPPORTED_SOURCETYPE(final String pSourceType) {
    return new BabelMessage(MSG_PREFIX + "UNSUPPORTED_SOURCETYPE", new Object[] {pSourceType});
  }

  public static BabelMessage createMsg_TOO_MANY_SWCVS_IN_PROPAGATION() {
    return new BabelMessage(MSG_PREFIX + "TOO_MANY_SWCVS_IN_PROPAGATION", new Object[] {});
  }
  
  public static BabelMessage createMsg_EMPTY_LIST() {
    return new BabelMessage(MSG_PREFIX + "EMPTY_LIST", new Object[] {});
  }
  
  //~ Instance fields ----------------------------------------------------------------------------

  private static final long   serialVersionUID = 42;
  /**
   * The keys use the TransportCsException bundle name; this field is read only inside methods, so
   * placing it after them does not affect its value.
   */
  private static final String MSG_PREFIX = "com.sap.aii.ib.core.transport.api.rb_" + TransportCsException.class.getSimpleName() + '.';
}
