package com.sap.aii.af.service.util.transaction.api;

import com.sap.aii.af.service.util.ChainedException;

/**
 * Transaction manager exceptions.
 */
public class TxManagerException extends ChainedException
{
  /**
   * Constructor for TxManagerException.
   */
  public TxManagerException()
  {
    // All three constructors only forward to ChainedException; the two-argument form keeps the
    // underlying cause attached.
    super();
  }

  /**
   * Constructor for TxManagerException.
   */
  public TxManagerException(String message)
  {
    super(message);
  }

  /**
   * Constructor for TxManagerException.
   */
  public TxManagerException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
