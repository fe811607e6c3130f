/*
 * Rejects an XElement as documentation by building a message keyed NO_DOCUMENTATION from the
 * element's name and namespace URI.
 */
package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.xml.xdom.XElement;

class InvalidDocumentationException extends InvalidArgumentException
{

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 420L;

  InvalidDocumentationException(XElement err)
  {
    // err must be non-null because its name and namespace are read here.
    super(
      new BabelMessage(
        Wsdl.RB + "NO_DOCUMENTATION",
        err.getName(),
        err.getXNamespace().getUri()));
  }
}
