package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;

/**
 * Message event for an exception.
 */
public class ExceptionMessageEvent extends MessageEvent {
  /**
   * Fixed serialVersionUID, so serialized forms stay compatible as long as this value is not
   * changed.
   */
  private static final long serialVersionUID = 42L;
  // __________________________________________________
  // Attributs
  // __________________________________________________
  /** Path to ResourceBundle */
  protected static final String RB_MESSAGE =
    "com.sap.aii.utilxi.swing.toolkit.rb_toolkit.";

  /** The title for an ExceptionMessageEvent */
  public static final Message TITLE_MESSAGE =
    new BabelMessage(RB_MESSAGE + "TITLE_FATAL");

  // __________________________________________________
  // Constructors
  // __________________________________________________
  /**
   * Construct an MessageEvent with the given parameters.
   * @param  source     The involved windows.
   * @param  throwable  An exception object with a message to be show to the user.
   */
  public ExceptionMessageEvent(Object source, Throwable throwable) {
    // Without a given title, the Fatal title is used whatever the throwable's real severity;
    // "exception" is passed as the event type.
    super(source, "exception", throwable, TITLE_MESSAGE, null, null);
  }

  /**
   * Construct an MessageEvent with the given parameters.
   * @param  source     The involved windows.
   * @param  throwable  An exception object with a message to be show to the user.
   * @param  title      The title of the message.
   */
  public ExceptionMessageEvent(Object source, Throwable throwable, Message title) {
    // Same as above but with a caller-chosen title; the last two superclass arguments are still
    // null.
    super(source, "exception", throwable, title, null, null);
  }
}
