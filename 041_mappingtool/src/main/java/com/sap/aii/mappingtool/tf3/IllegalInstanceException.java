/*
 * Unchecked exception built from a BabelMessage or a plain string, each handed unchanged to
 * BaseRuntimeException.
 */
package com.sap.aii.mappingtool.tf3;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

public class IllegalInstanceException extends BaseRuntimeException {

  public IllegalInstanceException(BabelMessage m) {
    super(m);
  }

  public IllegalInstanceException(String s) {
    super(s);
  }
}
