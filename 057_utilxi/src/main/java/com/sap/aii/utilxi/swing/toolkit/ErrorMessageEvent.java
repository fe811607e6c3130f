package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;

/**
 * Standard error message event.
 */
public class ErrorMessageEvent extends MessageEvent {
  /**
   * A fixed serial id keeps serialized forms compatible.
   */
  private static final long serialVersionUID = 42L;
  
  /** Shortcut for resource bundle name. */
  protected static final String RB_MESSAGE = "com.sap.aii.utilxi.swing.toolkit.rb_toolkit.";
  /** Default title for an error message event. */
  public final static Message TITLE_MESSAGE = new BabelMessage(RB_MESSAGE + "TITLE_ERROR",
      new Object[] {
      });
  /** Default message window close option */
  public final static MessageOption[] MESSAGE_OPTIONS = {MessageOption.closeOption};
  
  /**
   * Simply message ctr.
   * 
   * @param source
   *          The event source.
   * @param message
   *          The MessageEvent's message
   */
  public ErrorMessageEvent(Object source, Message message) {
    // Always uses the "error" type and a single close option; only the message and title can vary.
    super(source, "error", message, TITLE_MESSAGE, MESSAGE_OPTIONS);
  }

  /**
   * Simply message ctr.
   * 
   * @param source
   *          The event source.
   * @param message
   *          The MessageEvent's message
   * @param title
   *          The dialog title.
   */
  public ErrorMessageEvent(Object source, final Message message, final Message title) {
    super(source, "error", message, title, MESSAGE_OPTIONS);
  }
}
