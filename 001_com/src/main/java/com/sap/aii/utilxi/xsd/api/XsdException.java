/*
 * Exception for XSD model errors that carries a localized BabelMessage, a root cause, or both, and
 * passes them to BaseException.
 */
package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public class XsdException extends BaseException {
  private static final long serialVersionUID = 42L;

  public XsdException(BabelMessage msg){
    super(msg);
  }

  public XsdException(BabelMessage msg, Throwable rootCause){
    super(msg, rootCause);
  }

  public XsdException(Throwable rootCause){
    super(rootCause);
  }
}
