package com.sap.aii.af.service.api;

/**
 * AFException is used to wrap any exceptions caused by a Adaptor Framework
 * service plugin (implementation of AFService Interface). When the error or
 * exception occurs, the service plugin code can catch the exception and throw
 * A AFException(Throwable well_know_exception), where well_know_exception is
 * the exception that were thrown at the time the plugin encounters a
 * difficulty. Only the string message of the wrapped exception is used as the
 * message of this exception.
 * <p/>
 * The overloaded constructors provided can be used to control if a message is
 * restart worthy at the time it is thrown.
 */
public class AFException extends java.lang.Exception {
  /**
   * The cause is held here and also passed to the Exception superclass, so Throwable's own
   * cause chain is set by the cause-taking constructors.
   */
  private java.lang.Throwable cause = null;
  /**
   * This defaults to false, so every constructor without a boolean argument yields a
   * non-recoverable exception.
   */
  private boolean isRecoverable = false;
  /**
   * Default constructor for AFException.
   */
  public AFException() {
    super();
  }

  /**
   * @param message -
   * An exception message.
   */
  public AFException(java.lang.String message) {
    super(message);
  }

  /**
   * @param cause
   *          well defined exception Object
   */
  public AFException(java.lang.Throwable cause) {
    // The cause must not be null: getMessage is called on it before any check. The wrapped
    // exception's message becomes this exception's message, possibly null.
    super(cause.getMessage(), cause);
    this.cause = cause;
  }

  /**
   * @param message
   *          an exception message.
   * @param cause
   *          well defined exception Object.
   */
  public AFException(java.lang.String message, java.lang.Throwable cause) {
    super(message, cause);
    this.cause = cause;
  }

  /**
   * @param isRecoverable
   *          flag to indicate if a restart is applicable.
   */
  public AFException(boolean isRecoverable) {
    super();
    this.isRecoverable = isRecoverable;
  }

  /**
   * @param message
   *          an exception message.
   * @param isRecoverable
   *          flag to indicate if a restart is applicable.
   */
  public AFException(java.lang.String message, boolean isRecoverable) {
    super(message);
    this.isRecoverable = isRecoverable;
  }

  /**
   * @param cause
   *          well defined exception Object.
   * @param isRecoverable
   *          flag to indicate if a restart is applicable.
   */
  public AFException(java.lang.Throwable cause, boolean isRecoverable) {
    // As in the single-argument cause constructor, a null cause throws NullPointerException here,
    // before either field is assigned.
    super(cause.getMessage(), cause);
    this.isRecoverable = isRecoverable;
    this.cause = cause;
  }

  /**
   * @param message
   *          an exception message.
   * @param cause
   *          well defined exception Object.
   * @param isRecoverable
   *          flag to indicate if a restart is applicable.
   */
  public AFException(java.lang.String message, java.lang.Throwable cause, boolean isRecoverable) {
    super(message, cause);
    this.isRecoverable = isRecoverable;
    this.cause = cause;
  }

  /**
   * @return whether a restart is applicable.
   */
  public boolean isRecoverable() {
    // This reports only the flag given at construction; it cannot change afterwards because no
    // setter exists.
    return this.isRecoverable;
  }

}
