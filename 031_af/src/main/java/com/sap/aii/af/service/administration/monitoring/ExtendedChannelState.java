package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Represents the state of a channel. In addition to the implementation in Base the states
 * UNKNOWN and UNREGISTERED are added.
 */
public class ExtendedChannelState extends ChannelState implements Serializable, Comparable {

  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/monitoring/ExtendedChannelState.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  private static final String _UNKNOWN_TEXT = "UNKNOWN";

  /**
   * Both added states use value 0, so code that compares by value cannot tell them apart; valueOf
   * tells them apart by text.
   */
  private static final int _UNKNOWN_VALUE = 0;

  private static final String _UNREGISTERED_TEXT = "UNREGISTERED";

  private static final int _UNREGISTERED_VALUE = 0;

  /** State of a channel whose status is not known. */
  public static final ExtendedChannelState UNKNOWN =
    new ExtendedChannelState(_UNKNOWN_TEXT, _UNKNOWN_VALUE);

  /** State of a channel which is not registered. */
  public static final ExtendedChannelState UNREGISTERED =
    new ExtendedChannelState(_UNREGISTERED_TEXT, _UNREGISTERED_VALUE);

  protected ExtendedChannelState(String text, int value) {

    super(text, value);
  }

  /**
   * Method which returns a status object which corresponds to the string value. During deserialization this
   * method is used to get the readResolve object of this object and thus being implicitly called.
   *
   * @param statusString
   *          the string which shall be resolved into an object.
   */
  public static ChannelState valueOf(String statusString) {

    // A null argument logs the current stack before throwing, so the caller can be found in the
    // trace.
    if (statusString == null) {
      String stackTrace =
        "com.sap.aii.af.service.administration.monitoring.ChannelState.valueOf(String) Agrgument was null \n"
          + stackTraceToString(Thread.currentThread()
            .getStackTrace());

      TRACE.errorT("valueOf(String)", stackTrace);
      throw new NullPointerException("Argument was null");
    }

    if (statusString.equals(_UNKNOWN_TEXT)) {
      return UNKNOWN;
    }

    if (statusString.equals(_UNREGISTERED_TEXT)) {
      return UNREGISTERED;
    }

    // Any text other than the two added states is passed to the base class.
    return ChannelState.valueOf(statusString);
  }

  /**
   * Deserialization maps the text back to the shared constants, so the constants can be compared
   * by identity; a text valueOf rejects becomes InvalidObjectException.
   */
  protected Object readResolve() throws ObjectStreamException {

    try {
      return valueOf(text);
    } catch (Exception e) {
      ObjectStreamException ee = new InvalidObjectException("Invalid value: " + text);
      throw ee;
    }
  }

  private static String stackTraceToString(StackTraceElement[] stackTraces) {

    StringBuilder result = new StringBuilder("");
    if (stackTraces != null) {
      for (StackTraceElement trace : stackTraces) {
        result.append(trace.toString() + "\n");
      }
    }
    return result.toString();
  }

}
