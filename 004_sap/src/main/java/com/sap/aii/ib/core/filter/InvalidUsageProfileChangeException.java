package com.sap.aii.ib.core.filter;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * This exception indicates that the filter change failed because usage profile data
 * is invalid.
 */
public class InvalidUsageProfileChangeException extends VetoFilterChangeException
{
  // FIELDS.
  private static final long serialVersionUID = -6263041760245689442L;

  /**
   * Constructs a new instance of this class
   * 
   * @param babelMessage an error message that explains why the running operation had to fail
   * @param throwable the cause of this exception. May be <code>null</code> if not available
   */
  public InvalidUsageProfileChangeException(BabelMessage babelMessage, Throwable throwable)
  {
    // Passing the cause keeps it in the exception chain, so callers catching
    // VetoFilterChangeException still see why the usage profile data was rejected.
    super(babelMessage, throwable);
  }

  /**
   * Constructs a new instance of this class
   * 
   * @param babelMessage an error message that explains why the running operation had to fail
   */
  public InvalidUsageProfileChangeException(BabelMessage babelMessage)
  {
    // Without a cause this is still a veto; callers that catch the base veto type handle it the
    // same way.
    super(babelMessage);
  }
}
