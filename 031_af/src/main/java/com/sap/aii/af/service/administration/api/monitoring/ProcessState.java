package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.lib.trace.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Process state in the monitoring data.
 * 
 * Monitoring collects and report state for all processes related to a channel.
 * The states can be three: FATAL, ERROR and OK.
 * 
 * 
 */
public class ProcessState implements Serializable, Comparable {

  // Version
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/api/monitoring/ProcessState.java#1 $";

  // Tracing
  private static final Trace TRACE = new Trace(VERSION_ID);

  // Fatal
  private static final String _FATAL_TEXT = "FATAL";

  /**
   * The numeric values set the compareTo order: OK 1 < ERROR 2 < FATAL 3.
   */
  private static final int _FATAL_VALUE = 3;

  /**
   * Only these three constants should exist; readResolve maps deserialized instances back onto
   * them.
   */
  public static final ProcessState FATAL = new ProcessState(_FATAL_TEXT, _FATAL_VALUE);

  // Error
  private static final String _ERROR_TEXT = "ERROR";

  private static final int _ERROR_VALUE = 2;

  public static final ProcessState ERROR = new ProcessState(_ERROR_TEXT, _ERROR_VALUE);

  // OK
  private static final String _OK_TEXT = "OK";

  private static final int _OK_VALUE = 1;

  public static final ProcessState OK = new ProcessState(_OK_TEXT, _OK_VALUE);

  /**
   * Text that represents this state.
   * 
   */
  protected String text;

  /**
   * Numeric value of this state.
   * 
   */
  private int value;

  /**
   * Constructor is not public, so that only the predefined states are used.
   * 
   * @param text
   *          - Text that represents the state.
   * @param value
   *          - Value that defines ordering among the states.
   * 
   */
  protected ProcessState(String text, int value) {
    this.text = text;
    // value sets the order only; equality and readResolve depend on text alone.
    this.value = value;
  }

  /**
   * Get the text that represents this state.
   * 
   * @return the String that represents the state.
   * 
   */
  @Override
  public String toString() {
    return text;
  }

  /**
   * Get the state that corresponds to a State that is represented by String and
   * return it as ProcessState.
   * 
   * @param statusString
   *          - String that represents the state. Must not be null.
   * @return The state that corresponds to the provided String.
   * @exception NullPointerException
   *              - Thrown, if the argument is null.
   * @exception IllegalArgumentException
   *              - Thrown, if there is no state for the provided String.
   */
  public static ProcessState valueOf(String statusString) {
    if (statusString == null) {
      // The full current stack goes to the error trace before throwing, so the caller of a null
      // lookup can be traced.
      String stackTrace = "com.sap.aii.af.service.administration.api.monitoring.ProcessState.valueOf(String statusString) Agrgument was null \n"
          + stackTraceToString(Thread.currentThread().getStackTrace());
      TRACE.errorT("valueOf(String)", stackTrace);
      throw new NullPointerException("Argument was null");
    } else if (statusString.equals(_FATAL_TEXT)) {
      return FATAL;
    } else if (statusString.equals(_ERROR_TEXT)) {
      return ERROR;
    } else if (statusString.equals(_OK_TEXT)) {
      return OK;
    } else {
      throw new IllegalArgumentException("Unknown ProcessState string: "
          + statusString);
    }
  }

  /**
   * Override of Serializable interface to replace the Object Instance read from
   * stream by instance with matching valueOf value.
   * 
   * @return Object - static Enum instance with matching value
   * 
   * @throws ObjectStreamException
   *           Thrown, if the stream does not contain Enum instance.
   */
  protected Object readResolve() throws ObjectStreamException {
    try {
      // Returns the canonical constant for the text that was read; any lookup failure, null text
      // included, becomes InvalidObjectException.
      return valueOf(text);
    } catch (Exception e) {
      InvalidObjectException ee = new InvalidObjectException(
          "Invalid value: " + text);
      throw ee;
    }
  }

  /**
   * Compares the priority of two process states. The result is an integer that
   * is greater than zero if this process state has higher priority than the
   * passed process state, equal to zero if the two process states have the same
   * priority and less than zero otherwise.
   * 
   * @param o
   *          - The process state to compare with. Must not be null.
   * @return The result as described in the method description.
   * @exception NullPointerException
   *              Thrown, if argument is null.
   * @exception ClassCastException
   *              Thrown, if argument is not a ProcessState.
   * 
   */
  @Override
  public int compareTo(Object o) {
    // Object overload required by the raw Comparable; it checks the type and then delegates.
    if (o == null) {
      throw new NullPointerException("Object o was null");
    } else if (o instanceof ProcessState) {
      return compareTo((ProcessState) o);
    } else {
      throw new ClassCastException("Got " + o.getClass().getName()
          + " but expected ProcessState.");
    }
  }

  /**
   * Compares the priority of two process states. The result is an integer that
   * is greater than zero if this process state has higher priority than the
   * passed process state, equal to zero if the two process states have the same
   * priority and less than zero otherwise.
   * 
   * @param s
   *          - The process state to compare with. Must not be null.
   * @return The result as described in the method description.
   * @exception NullPointerException
   *              Thrown, if argument is null.
   * 
   */
  public int compareTo(ProcessState s) {
    // Check argument.
    if (s == null) {
      // Null arguments are logged with the full stack of the caller before throwing, as valueOf
      // does.
      String stackTrace = "com.sap.aii.af.service.administration.api.monitoring.ProcessState.compareTo(ProcessState) Agrgument was null \n"
          + stackTraceToString(Thread.currentThread().getStackTrace());
      TRACE.errorT("compareTo(ProcessState)", stackTrace);
      throw new NullPointerException("Argument was null");
    }

    // Compare the enum values.
    if (value > s.value)
      return 1;
    else if (value < s.value)
      return -1;
    else if (value == s.value)
      return 0;
    else
      throw new RuntimeException("Failed to compare " + this.value + " to "
          + s.value + ".");
  }

  /**
   * Creates a string representation of the supplied stack trace elements.
   * 
   * @param stackTraces
   *          - The stack trace elements that are to be converted to a string.
   * @return The stack trace elements as a string, one per line.
   */
  private static String stackTraceToString(StackTraceElement[] stackTraces) {

    // Each frame is followed by a newline; a null array gives an empty string.
    StringBuilder result = new StringBuilder("");

    if (stackTraces != null) {
      for (StackTraceElement trace : stackTraces) {
        result.append(trace.toString() + "\n");

      }
    }
    return result.toString();
  }
}
