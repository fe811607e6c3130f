package com.sap.aii.ib.bom.cpa.generic;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * The WrongMetadataException is thrown, if any messages, that cannot
 * be parsed at all.
 *
 */
public final class WrongMetadataException extends BaseException {
  /** SUID */
  private static final long serialVersionUID = 1L;

  /**
   * Constructor. 
   * 
   * @param msg BabelMessage
   * @param rootCause Throwable
   */
  public WrongMetadataException(final BabelMessage msg, final Throwable rootCause) {
    // The message and cause are passed on unchanged to BaseException.
    super(msg, rootCause);
  }
}
