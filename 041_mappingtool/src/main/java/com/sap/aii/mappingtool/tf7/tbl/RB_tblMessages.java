/*
 * Builds BabelMessages whose key is the RB prefix plus the message name, with the argument passed
 * through unchanged.
 */
package com.sap.aii.mappingtool.tf7.tbl;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Factory of BabelMessages for Internationalization
 */
public class RB_tblMessages {
	
	public static final String RB = "com.sap.aii.mappingtool.tf7.tbl.rb_tblMessages.";
	
	public static final BabelMessage DUPL_KEY (Object par) {
		return new BabelMessage( RB + "DUPL_KEY", new Object[] {par} ); 
	}

}
