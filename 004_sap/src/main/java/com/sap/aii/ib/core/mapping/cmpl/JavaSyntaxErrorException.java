/*
 * Reports a compile-time Java syntax failure as an execute exception. It passes the display
 * message and the trace message straight to the parent and holds no state of its own.
 */
package com.sap.aii.ib.core.mapping.cmpl;

import com.sap.aii.ib.core.mapping.exec.ExecuteException;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;

/**
 * 'Compile-Time exception'.
 */
public final class JavaSyntaxErrorException extends ExecuteException {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor.
   */
  public JavaSyntaxErrorException(BabelMessage mess, Message traceMess) {
    super(mess, traceMess);
  } // JavaSyntaxErrorException
}
