package com.sap.aii.ib.core.xiitem;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Exception class for all exceptional issues within the xi item stuff.
 * 
 */
public class XiServerItemException extends BaseException {

  /**
   * Generated serial version ID.
   */
  private static final long serialVersionUID = 420;

  public XiServerItemException(BaseException be) {
    // Copies the severity and message of the wrapped exception and keeps that exception as the
    // root cause.
    super(be.getSeverity(), be.getBabelMessage());
    setRootCause(be);
  }

  public XiServerItemException(BabelMessage message, Throwable rootCause) {
    super(message, rootCause);
  }
}
