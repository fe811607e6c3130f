package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * ExecuteException raised for lock failures; the Level constructors also set the severity.
 */
public class LockingException extends ExecuteException
{

  /**
   * Constructs a <code>LockingException</code> with a given exception
   * and associates the exception that causes this exception.
   *
   * @param pCause the causing exception
   */
  public LockingException(Throwable pCause)
  {
    super(pCause);
  }

  /**
   * Constructs a <code>LockingException</code> with a given message key.
   *
   * @param babelMessage the message key
   */
  public LockingException(BabelMessage babelMessage)
  {
    super(babelMessage);
  }

  /**
   * Constructs a <code>LockingException</code> with a given message key
   * and an associated exception that causes this exception.
   *
   * @param babelMessage the message key
   * @param cause        the causing exception
   */
  public LockingException(BabelMessage babelMessage, Throwable cause)
  {
    super(babelMessage, cause);
  }

  /**
   * Constructs a <code>LockingException</code> with a given serverity
   * and an associated exception that causes this exception.
   *
   * @param pLevel      the exception servity
   * @param cause       the causing exception
   */
  public LockingException(Level pLevel, Throwable cause)
  {
    super(cause);
    // The severity is set after construction, so it overrides any default set by ExecuteException.
    setSeverity(pLevel);
  }

  /**
   * Constructs a <code>LockingException</code> with a given serverity and message key.
   *
   * @param pLevel       the exception servity
   * @param babelMessage the message key
   */
  public LockingException(Level pLevel,BabelMessage babelMessage)
  {
    super(babelMessage);
    // Same ordering as above: the level passed in always wins over the default.
    setSeverity(pLevel);
  }

  /**
   * Constructs a <code>LockingException</code> with a given serverity, message key
   * and an associated exception that causes this exception.
   *
   * @param pLevel       the exception servity
   * @param babelMessage the message key
   * @param cause        the causing exception
   */
  public LockingException(Level pLevel, BabelMessage babelMessage, Throwable cause)
  {
    super(babelMessage, cause);
    setSeverity(pLevel);
  }
}
