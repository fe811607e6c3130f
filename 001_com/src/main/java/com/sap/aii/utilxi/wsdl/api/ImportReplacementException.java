/*
 * Signals that an import with an already-registered namespace cannot replace the existing one;
 * Wsdl.putImport throws it when updates are not allowed.
 */
package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;

class ImportReplacementException extends WsdlReplacementException {
  
  /**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 420L;

  /**
   * ImportReplacementException gets double imports
   */
  ImportReplacementException(String namespace) {
    // The message names an import child of definitions whose namespace attribute value is
    // repeated.
    super(
      StandardMessagesProvider.getDoubleChildNodeMessage(
        "import",
        "definitions",
        namespace,
        "namespace"));
  }
}
