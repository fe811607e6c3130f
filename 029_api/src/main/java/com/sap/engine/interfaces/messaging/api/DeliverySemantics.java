/*
 * Holds the three delivery guarantees as shared constants, each wrapping a short code string.
 * valueOf turns a code back into its constant, and readResolve routes deserialization through
 * valueOf, so each deserialized object is replaced by the matching shared instance and identity
 * comparison keeps working. getAllDeliverySemantics exposes the fixed list.
 */
package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import com.sap.engine.messaging.impl.util.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class DeliverySemantics implements Serializable {

  public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/DeliverySemantics.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);


  private static final String _BEST_EFFORT = "BE";
  private static final String _EXACTLY_ONCE = "EO";
  private static final String _EXACTLY_ONCE_IN_ORDER = "EOIO";

  public static final DeliverySemantics BestEffort =
    new DeliverySemantics(_BEST_EFFORT);
  public static final DeliverySemantics ExactlyOnce =
    new DeliverySemantics(_EXACTLY_ONCE);
  public static final DeliverySemantics ExactlyOnceInOrder =
    new DeliverySemantics(_EXACTLY_ONCE_IN_ORDER);

  /**
   * Declared after the three constants because static initializers run in source order; moved
   * above them, the array would contain nulls.
   */
  private static final DeliverySemantics[] allDeliverySemantics = {
    BestEffort, ExactlyOnce, ExactlyOnceInOrder
  };

  /**
   * This code string is what gets serialized and what readResolve looks up again.
   */
  private String value;

  protected DeliverySemantics(String value) {
    final String SIGNATURE = "DeliverySemantics(String)";
    TRACE.entering(SIGNATURE, new Object[] { value });

    this.value = value;
    TRACE.exiting(SIGNATURE);
  }

  public String toString() {
    final String SIGNATURE = "toString()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, value);
    return value;
  }


  /**
   * Unlike AckType, the lookup trims but is case-sensitive: " EO " gives ExactlyOnce, while "eo"
   * throws IllegalArgumentException. Null throws NullPointerException.
   */
  public static DeliverySemantics valueOf(String s) {
    final String SIGNATURE = "valueOf(String)";
    TRACE.entering(SIGNATURE, new Object[] { s });

    if (s == null) {
      NullPointerException e = new NullPointerException("DeliverySemantics is <null>.");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // Only the trimmed copy is compared; the untrimmed input goes into the error text.
    String ss = s.trim();
    DeliverySemantics delSem;
    if (ss.equals(_BEST_EFFORT)) {
      delSem = BestEffort;
    }
    else if (ss.equals(_EXACTLY_ONCE)) {
      delSem = ExactlyOnce;
    }
    else if (ss.equals(_EXACTLY_ONCE_IN_ORDER)) {
      delSem = ExactlyOnceInOrder;
    }
    else {
      IllegalArgumentException e = new IllegalArgumentException(
                        "Unknown DeliverySemantics: " + s);
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    TRACE.exiting(SIGNATURE, delSem);
    return delSem;
  }

  /**
   * A stored code that valueOf rejects, or a null code, ends as InvalidObjectException rather than
   * an unchecked exception.
   */
  protected Object readResolve() throws ObjectStreamException {
    final String SIGNATURE = "readResolve()";
    TRACE.entering(SIGNATURE);

    try {
      Object o = valueOf(value);
      TRACE.exiting(SIGNATURE, o);
      return o;
    }
    catch (Exception e) {
      ObjectStreamException ee =
        new InvalidObjectException("Invalid value " + value);
      TRACE.throwing(SIGNATURE, ee);
      throw ee;
    }
  }

  /**
   * Returns the shared internal array without copying; a caller that changes an element alters it
   * for everyone.
   */
  public static DeliverySemantics[] getAllDeliverySemantics() {
    final String SIGNATURE = "getAllDeliverySemantics()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, allDeliverySemantics);
    return allDeliverySemantics;
  }


}
