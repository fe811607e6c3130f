package com.sap.aii.ib.bom.mt.js;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Signals that a mapping cannot be completed.
 */
public class IncompleteMappingExc extends BaseException {

  /** Serial version UID. */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor.
   * 
   * @param description
   *          exception description.
   */
  public IncompleteMappingExc(final BabelMessage description) {
    super(description);
  }

  /**
   * Constructor.
   * 
   * @param babelMessage
   *          exception description.
   * @param rootCause
   *          original exception.
   */
  public IncompleteMappingExc(final BabelMessage babelMessage,
      final Throwable rootCause) {
    // Keeps the root cause so the original failure is not lost.
    super(babelMessage, rootCause);    
  }
  
  /**
   * Constructor.
   * 
   * @param msg
   *          detailed exception message.
   * @param rootCause
   *          original exception.
   */
  public IncompleteMappingExc(final String msg, final Throwable rootCause) {
    super(msg, rootCause);
  }  
}
