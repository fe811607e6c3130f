package com.sap.aii.ib.gui.script;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Signals a timeout in the script package. Each constructor only forwards to the BaseException
 * constructor with the same parameters. Message, babel message, severity, assistance message and
 * root-cause handling are therefore all defined by BaseException and behave as for its other
 * subclasses. Adding state here would also require every constructor to set it, because none of
 * them does more than forward.
 */
public class TimeoutException extends BaseException {
  /**
   * Creates a new instance of <code>TimeoutException</code> without detail
   * message.
   */
  public TimeoutException() {
  }

  /**
   * Constructs an instance of <code>TimeoutException</code> with the specified
   * root cause.
   * 
   * @param rootCause
   *            the throwable cause.
   */
  public TimeoutException(Throwable rootCause) {
    super(rootCause);
  }

  /**
   * Constructs an instance of <code>TimeoutException</code> with the
   * specified detail message.
   * 
   * @param msg
   *            the detail message.
   */
  public TimeoutException(String msg) {
    super(msg);
  }

  /**
   * Constructs an instance of <code>TimeoutException</code> with the
   * specified message and root cause.
   * 
   * @param msg
   *            the detail message.
   * @param rootCause
   *            the real throwable that can be wrapped by this class.
   */
  public TimeoutException(String msg, Throwable rootCause) {
    super(msg, rootCause);
  }

  /**
   * Constructs an instance of <code>TimeoutException</code> with the
   * specified babel message.
   * 
   * @param msg
   *            the babel message.
   */
  public TimeoutException(BabelMessage msg) {
    super(msg);
  }

  /**
   * Constructs an instance of <code>TimeoutException</code> with the
   * specified severity and babel message.
   * 
   * @param severity
   *            the severity of exception
   * @param msg
   *            the babel message
   */
  public TimeoutException(Level severity, BabelMessage msg) {
    super(severity, msg);
  }

  /**
   * Constructs an instance of <code>TimeoutException</code> with the
   * specified severity, babel message and assistance babel message.
   * 
   * @param severity
   *            the severity of exception.
   * @param msg
   *            the babel message.
   * @param assistanceMessage
   *            the assistance message.
   */
  public TimeoutException(Level severity, BabelMessage msg, BabelMessage assistanceMessage) {
    super(severity, msg, assistanceMessage);
  }

  /**
   * Constructs an instance of <code>TimeoutException</code> with the
   * specified babel message and root cause.
   * 
   * @param msg
   *            the babel message.
   * @param rootCause
   *            the root cause.
   */
  public TimeoutException(BabelMessage msg, Throwable rootCause) {
    super(msg, rootCause);
  }
}
