package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.log.api.Logger;

/**
 * This class is only a placeholder for holding only type and key of an object.
 * It has no further attributes beside the type header fields.
 *
 */
public class XiObjectHeader extends XiObject {
	
  private static final long serialVersionUID = 420L;
  private static final Logger log = Logger.getLogger(XiObjectHeader.class);
  
	/**
	 * Constructs the XiObjectHeader out of a XiKey containing class,
   * id and key of the object.
	 */
	public XiObjectHeader(XiKey key) {
		// Holds only the key; no further state is added here.
		super(key);
	}

}
