/*
 * JCo structure built over a given JCo table, adding nothing beyond the superclass constructor.
 */
package com.sap.aii.proxy.framework.core;

import com.sap.mw.jco.JCO;

final class JcoStructure extends JCO.Structure {
	
	// ----------------------------------------
    // constructors
    // ----------------------------------------
	
	JcoStructure(
			JCO.Table table
	) {
		super(table);
	}
	
}
