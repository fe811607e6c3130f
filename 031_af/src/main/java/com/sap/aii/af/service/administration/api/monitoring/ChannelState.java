package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.lib.trace.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Channel state in the monitoring data.
 * 
 * Monitoring collects and reports state for all channels that were used at
 * runtime. The state can be one of three values: ERROR, OK, or INACTIVE.
 * 
 */
public class ChannelState implements Serializable, Comparable {

  // Version
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/api/monitoring/ChannelState.java#1 $";

  // Tracing
  private static final Trace TRACE = new Trace(VERSION_ID);

  // Error
  private static final String _ERROR_TEXT = "ERROR";

  /**
   * The numeric values set the compareTo order: INACTIVE 1 < OK 2 < ERROR 3, so ERROR ranks
   * highest.
   */
  private static final int _ERROR_VALUE = 3;

  /**
   * These three constants are the only instances meant to exist; readResolve maps deserialized
   * copies back onto them so == comparisons keep working.
   */
  public static final ChannelState ERROR = new ChannelState(_ERROR_TEXT,
      _ERROR_VALUE);

  // Inactive
  private static final String _INACTIVE_TEXT = "INACTIVE";

  private static final int _INACTIVE_VALUE = 1;

  public static final ChannelState INACTIVE = new ChannelState(_INACTIVE_TEXT,
      _INACTIVE_VALUE);

  // OK
  private static final String _OK_TEXT = "OK";

  private static final int _OK_VALUE = 2;

  public static final ChannelState OK = new ChannelState(_OK_TEXT, _OK_VALUE);

  /**
   * Text that represents this state.
   * 
   */
  protected String text;

  /**
   * Constructor is not public, so that only the predefined states are used.
   * 
   * @param text
   *          - Text that represents the state.
   * @param value
   *          - Value that defines ordering among the states.
   * 
   */
  protected ChannelState(String text, int value) {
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
   * return it as ChannelState.
   * 
   * @param statusString
   *          - String that represents the channel state. Must not be null.
   * @return The state that corresponds to the provided String.
   * @exception NullPointerException
   *              - Thrown, if the argument is null.
   * @exception IllegalArgumentException
   *              - Thrown, if there is no state for the provided String.
   */
  public static ChannelState valueOf(String statusString) {
    if (statusString == null) {
      // The whole current stack is written to the error trace before throwing, so the caller of a
      // null lookup can be found from the log.
      String stackTrace = "com.sap.aii.af.service.administration.api.monitoring.ChannelState.valueOf(String) Agrgument was null \n"
          + stackTraceToString(Thread.currentThread().getStackTrace());
      TRACE.errorT("valueOf(String)", stackTrace);
      throw new NullPointerException("Argument was null");
    } else if (statusString.equals(_ERROR_TEXT)) {
      return ERROR;
    } else if (statusString.equals(_OK_TEXT)) {
      return OK;
    } else if (statusString.equals(_INACTIVE_TEXT)) {
      return INACTIVE;
    } else {
      throw new IllegalArgumentException("Unknown ChannelState string: " + statusString);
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
      // Maps a deserialized instance back to the canonical constant by its text; an unknown or
      // null text becomes InvalidObjectException, which ends deserialization.
      return valueOf(text);
    } catch (Exception e) {
      InvalidObjectException ee = new InvalidObjectException(
          "Invalid value: " + text);
      throw ee;
    }
  }

  /**
   * Numeric value of this state.
   * 
   */
  private int value;

  /**
   * Compares the priority of two channel states. The result is an integer that
   * is greater than zero if this channel state has higher priority than the
   * passed channel state, equal to zero if the two channel states have the same
   * priority and less than zero otherwise.
   * 
   * @param o
   *          - The channel state to compare with. Must not be null.
   * @return The result as described in the method description.
   * @exception NullPointerException
   *              Thrown, if argument is null.
   * @exception ClassCastException
   *              Thrown, if argument is not a ChannelState.
   * 
   */
  @Override
  public int compareTo(Object o) {
    // Object overload required by the raw Comparable; it only checks the type and hands off to the
    // typed overload.
    if (o == null) {
      throw new NullPointerException("Object o was null");
    } else if (o instanceof ChannelState) {
      return compareTo((ChannelState) o);
    } else {
      throw new ClassCastException("Got " + o.getClass().getName()
          + " but expected ChannelState.");
    }
  }

  /**
   * Compares the priority of two channel states. The result is an integer that
   * is greater than zero if this channel state has higher priority than the
   * passed channel state, equal to zero if the two channel states have the same
   * priority and less than zero otherwise.
   * 
   * @param s
   *          - The channel state to compare with. Must not be null.
   * @return The result as described in the method description.
   * @exception NullPointerException
   *              Thrown, if argument is null.
   * 
   */
  public int compareTo(ChannelState s) {
    // Check argument.
    if (s == null) {
      // Null arguments are logged with the full stack of the caller before throwing, as valueOf
      // does.
      String stackTrace = "com.sap.aii.af.service.administration.api.monitoring.ChannelState.compareTo(ChannelState) Agrgument was null \n"
          + stackTraceToString(Thread.currentThread().getStackTrace());
      TRACE.errorT("compareTo(ChannelState)", stackTrace);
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

    // Each frame is followed by a newline, so the result ends with one; a null array gives an
    // empty string.
    StringBuilder result = new StringBuilder("");

    if (stackTraces != null) {
      for (StackTraceElement trace : stackTraces) {
        result.append(trace.toString() + "\n");

      }
    }
    return result.toString();
  }
}
