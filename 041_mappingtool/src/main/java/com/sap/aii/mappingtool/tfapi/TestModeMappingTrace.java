/*
 * Test-run trace that adds each accepted message as a CheckMessage to a MessageList supplied by
 * the caller. It accepts a message when the configured level is at least the matching TfConstants
 * level. For example, at TRACE_INFO (2) warnings and info messages are kept and debug messages are
 * dropped; at TRACE_NO_LOGS (0) nothing is kept.
 */
package com.sap.aii.mappingtool.tfapi;

import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.MessageList;

import java.io.Serializable;

/**
 * Mapping trace that collects messages up to the configured level into a message list.
 */
public class TestModeMappingTrace extends AbstractTrace implements Serializable {

  /**
   * Text of the messages collected.
   */
  private MessageList buf;

  /**
   * Level of traces to be logged
   */
  private int level = TfConstants.TRACE_WARNING;

  /**
   * The list is kept by reference, so messages land directly in the caller's list; the level given
   * here replaces the warning default.
   */
  public TestModeMappingTrace(MessageList warnings, int logLevel) {
    buf = warnings;
    level = logLevel;
  }

  public int getLevel() {
    return level;
  }

  public void addInfo(String message) {
    if (level >= TfConstants.TRACE_INFO) {
      append(message, Level.INFO);
    }
  }

  public void addWarning(String message) {
    if (level >= TfConstants.TRACE_WARNING) {
      append(message, Level.WARNING);
    }
  }

  public void addDebugMessage(String message) {
    if (level >= TfConstants.TRACE_DEBUG) {
      append(message, Level.DEBUG);
    }
  }

  private void append(String s, Level l) {
    if (l == null) {
      throw new NullPointerException("Level should not be null.");
    }

    buf.add(new CheckMessage(s, l));
  }

  /**
   * Reports true even when the level is TRACE_NO_LOGS and every message is dropped.
   */
  public boolean isLogging() {
    return true;
  }

}
