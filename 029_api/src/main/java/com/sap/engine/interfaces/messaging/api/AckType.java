/*
 * Holds the four acknowledgement kinds as shared constants, each wrapping its label string.
 * valueOf maps a label back to its constant, and readResolve sends deserialization through
 * valueOf, so a deserialized AckType becomes one of the same four instances and == comparison
 * keeps working. getAckTypes hands out the fixed list of these constants.
 */
package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import com.sap.engine.messaging.impl.util.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class AckType implements Serializable {

  public static final String VERSION_ID =
            "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/AckType.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);


  private static final String _SYSTEM = "SystemAck";
  private static final String _SYSTEM_ERROR = "SystemErrorAck";
  private static final String _APPLICATION = "ApplicationAck";
  private static final String _APPLICATION_ERROR = "ApplicationErrorAck";

  public static final AckType SYSTEM = 
    new AckType(_SYSTEM);
  public static final AckType SYSTEM_ERROR = 
    new AckType(_SYSTEM_ERROR);

  public static final AckType APPLICATION =
    new AckType(_APPLICATION);
   public static final AckType APPLICATION_ERROR =
     new AckType(_APPLICATION_ERROR);

  /**
   * Must stay below the four constant declarations: static fields initialize in source order, so
   * placed earlier this array would hold nulls.
   */
  private static final AckType[] ackTypes = {
    SYSTEM, SYSTEM_ERROR, APPLICATION, APPLICATION_ERROR
  };

  /**
   * The label is the serialized state; readResolve uses it to find the matching shared constant.
   */
  private String value;

  /**
   * valueOf and readResolve only ever return the four constants, so an instance made some other
   * way through this constructor is never handed back by them.
   */
  protected AckType(String value) {
    final String SIGNATURE = "AckType(String)";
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
   * Matching ignores case but does not trim, so "systemack" gives SYSTEM while " SystemAck" throws
   * IllegalArgumentException; null throws NullPointerException.
   */
  public static AckType valueOf(String s) {
    final String SIGNATURE = "valueOf(String)";
    TRACE.entering(SIGNATURE, new Object[] { s });

    if (s == null) {
      NullPointerException e = new NullPointerException("AckType is <null>.");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    AckType ackType;
    if (s.equalsIgnoreCase(_SYSTEM)) {
      ackType = SYSTEM;
    }
    else if (s.equalsIgnoreCase(_SYSTEM_ERROR)) {
      ackType = SYSTEM_ERROR;
    }
    else if (s.equalsIgnoreCase(_APPLICATION)) {
      ackType = APPLICATION;
    }
    else if (s.equalsIgnoreCase(_APPLICATION_ERROR)) {
        ackType = APPLICATION_ERROR;
    }
    else {
      IllegalArgumentException e = new IllegalArgumentException(
                      "Unknown AckType: " + s);
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    TRACE.exiting(SIGNATURE, ackType);
    return ackType;
  }

  /**
   * Any failure in valueOf, including a null or unknown label, becomes InvalidObjectException, so
   * the stream reports a bad object.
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
   * Returns the internal array itself, not a copy, so writing into it changes what every later
   * caller sees.
   */
  public static AckType[] getAckTypes() {
    final String SIGNATURE = "getAckTypes()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, ackTypes);
    return ackTypes;
  }


}
