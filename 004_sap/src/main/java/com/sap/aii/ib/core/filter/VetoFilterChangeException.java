package com.sap.aii.ib.core.filter;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * This exception indicates that changing/setting the filter has been vetoed.
 */
public class VetoFilterChangeException extends ClientServerException
{
  // FIELDS.
  private static final long serialVersionUID = -4390025139069924701L;

  /**
   * Constructs a new instance of this class
   * 
   * @param babelMessage an error message that explains why the running operation had to fail
   * @param throwable the cause of this exception. May be <code>null</code> if not available
   */
  public VetoFilterChangeException(BabelMessage babelMessage, Throwable throwable)
  {
    // The veto keeps the cause, so the underlying failure stays visible to whoever handles the
    // refused filter change.
    super(babelMessage, throwable);
  }

  /**
   * Constructs a new instance of this class
   * 
   * @param babelMessage an error message that explains why the running operation had to fail
   */
  public VetoFilterChangeException(BabelMessage babelMessage)
  {
    // Use this form when the veto has no underlying cause to report.
    super(babelMessage);
  }

  /**
   * Creates new instance of <code>VetoFilterChangeException</code> that will wrap the given
   * <code>Throwable</code>.
   * 
   * @param throwable throwable
   */
  public VetoFilterChangeException(Throwable throwable)
  {
    // Wraps a failure without a message of its own, so that any problem during the change can be
    // reported as a veto.
    super(throwable);
  }
}
