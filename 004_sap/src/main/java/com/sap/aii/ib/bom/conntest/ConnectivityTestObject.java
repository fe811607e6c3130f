/*
 * Declares an XI object type that adds no fields or methods of its own, so all its behaviour comes
 * from XiObject.
 */
package com.sap.aii.ib.bom.conntest;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;

public class ConnectivityTestObject extends XiObject {

	  /** The generated serial version UID. */
	  private static final long serialVersionUID = 420L;

	  // ------------------------------------------------------------------------------------------------------------------
	  // constructor
	  // ------------------------------------------------------------------------------------------------------------------

	  public ConnectivityTestObject(XiKey keyPar) {
	    // The key is passed straight to the base class and is not stored here.
	    super(keyPar);
	  }
}
