/*
 * Builds this package's messages from keys formed by the RB prefix plus a name, as BabelMessage or
 * string.
 */
package com.sap.aii.utilxi.session;

import com.sap.aii.utilxi.misc.api.BabelMessage;

class Rb_all 
{
	private static String RB = "com.sap.aii.utilxi.session.rb_all.";
	
	public static BabelMessage getERROR_SESSION_STORE() {
		return new BabelMessage(RB+"ERROR_SESSION_STORE");
	}
	
	public static String getERROR_SESSION_STORE_str() {
		return BabelMessage.createString(RB+"ERROR_SESSION_STORE");
	}
}
