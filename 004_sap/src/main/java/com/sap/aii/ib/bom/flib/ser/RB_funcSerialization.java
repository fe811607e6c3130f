/*
 * Builds message objects for this package: each message key is the RB prefix plus a message name,
 * carried with its parameters.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Message keys for package com.sap.aii.ib.bom.flib.ser
 * @exclude
 */
public class RB_funcSerialization {

	public static final String RB = "com.sap.aii.ib.bom.flib.ser.rb_funcSerialization.";
	
	public static final BabelMessage FUNCTION_NOT_LOADED(Object par) {
		// The prefix ends in a dot, so the message name is appended directly; the single parameter
		// is wrapped in a one-element array.
		return new BabelMessage(RB + "FUNCTION_NOT_LOADED", new Object[] {par});
	}
}
