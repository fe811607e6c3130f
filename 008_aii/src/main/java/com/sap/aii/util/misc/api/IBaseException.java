package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Level;

import java.util.Locale;

/**
 * Common contract of base exceptions, letting wrappers take over messages, severity and root
 * cause.
 */
public interface IBaseException
{
  // Sets the root cause exception
  public void setRootCause(Throwable rootCause);

  // Returns the root cause exception
  public Throwable getRootCause();

  // Sets the string message
  public void setMessage(String string);

  // Sets the BabelMessage
  public void setBabelMessage(BabelMessage msg);

  // Sets the assistance message
  public void setAssistanceMessage(Message msg);

  // Returns the BabelMessage
  public BabelMessage getBabelMessage();

  // Returns the assistance message
  public Message getAssistanceMessage();

  // Localizes message with the specified locale.
  public void finallyLocalize(Locale loc);

  // Get BaseException Message in the specified locale.
  public String getMessage(Locale loc);

  /**
   * Text of the message in the default locale.
   */
  public String getMessage();

  // Get error code
  public String getErrorCode();

  // Returns the severity level of this exception.
  public Level getSeverity();

  /**
   * Returns whether this exception should be wrapped into a BaseException
   * before it is visualised.
   */
  public boolean getWrapBeforeVisualisation();
}
