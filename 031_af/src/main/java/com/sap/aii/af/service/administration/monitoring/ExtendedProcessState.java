package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Represents the processing state of a process. In addition to the implementation in Base the state
 * NONE is added.
 */
public class ExtendedProcessState extends ProcessState implements Serializable, Comparable {

  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/monitoring/ExtendedProcessState.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  private static final String _NONE_TEXT = "NONE";

  /**
   * NONE is resolved by its text, not by its value.
   */
  private static final int _NONE_VALUE = 0;

  /** State of a process for which no processing state is available. */
  public static final ExtendedProcessState NONE = new ExtendedProcessState(_NONE_TEXT, _NONE_VALUE);

  protected ExtendedProcessState(String text, int value) {

    super(text, value);
  }

  /**
   * Method which returns a status object which corresponds to the string value. During deserialization this
   * method is used to get the readResolve object of this object and thus being implicitly called.
   *
   * @param statusString
   *          the string which shall be resolved into an object.
   */
  public static ProcessState valueOf(String statusString) {

    // A null argument logs the current stack before throwing, so the caller can be found in the
    // trace.
    if (statusString == null) {
      String stackTrace =
        "com.sap.aii.af.service.administration.monitoring.ProcessState.valueOf(String) Agrgument was null \n"
          + stackTraceToString(Thread.currentThread()
            .getStackTrace());

      TRACE.errorT("valueOf(String)", stackTrace);
      throw new NullPointerException("Argument was null");
    }

    if (statusString.equals(_NONE_TEXT)) {
      return NONE;
    }

    // Any text other than NONE is passed to the base class.
    return ProcessState.valueOf(statusString);
  }

  /**
   * Deserialization maps the text back to the shared NONE constant or a base state, so identity
   * comparison works after a round trip; a text valueOf rejects becomes InvalidObjectException.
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
