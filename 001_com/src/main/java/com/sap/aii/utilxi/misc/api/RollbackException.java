package com.sap.aii.utilxi.misc.api;

/**
 * A checked exception; every constructor passes its arguments unchanged to BaseException.
 */
public class RollbackException extends BaseException {

  private static final long serialVersionUID= 420;

  /**
   * Constructs a <code>RollbackException</code> with no detail message.
   */
  public RollbackException() {
    super();
  }

  /**
   * Constructs a <code>RollbackException</code> with a detail BabelMessage.
   *
   * @see com.sap.aii.utilxi.misc.api.BabelMessage
   */
  public RollbackException(final BabelMessage babelMessage) {
    super(babelMessage);
  }

  /**
   * Constructs a <code>RollbackException</code> with a simple String as
   * detail description.
   */
  public RollbackException(final String msg) {
    super(msg);
  }

  /**
   * Constructs a <code>RollbackException</code> with detail nested exception.
   */
  public RollbackException(final Throwable rootCause) {
    super(rootCause);
  }

  /**
   * Constructs a <code>RollbackException</code> with a detail String and
   * detail nested exception.
   */
  public RollbackException(final String msg, final Throwable rootCause) {
    super(msg, rootCause);
  }
}
