/*
 * Holds two encoding message keys, each built as RB plus a suffix: ITEM_OTHERS as a BabelMessage,
 * and the _RID one as a plain string.
 */
package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_encoding_utils {

	// Resource bundle name
	public static final String RB = "com.sap.aii.ib.gui.mapping.archive.rb_encoding_utils.";
	
	public final static BabelMessage ITEM_OTHERS = new BabelMessage( RB + "ITEM_OTHERS" );
	public final static String MESS_NO_SYSTEM_ENCODING_RID = RB + "MESS_NO_SYSTEM_ENCODING";
}
