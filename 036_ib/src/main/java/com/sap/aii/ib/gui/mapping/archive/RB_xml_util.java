/*
 * Holds three XML-utility message keys as plain strings, each the RB prefix plus a suffix, and
 * builds no BabelMessage objects.
 */
package com.sap.aii.ib.gui.mapping.archive;

public class RB_xml_util {

	// Resource bundle name
	public static final String RB = "com.sap.aii.ib.gui.mapping.archive.rb_xml_util.";
	
	public final static String MESS_DECLAIRED_ENC_MISSING_RID = RB + "MESS_DECLAIRED_ENC_MISSING";
	public final static String MESS_DOC_MUST_BEGIN_WITH_RID = RB + "MESS_DOC_MUST_BEGIN_WITH";
	public final static String MESS_ENC_NOT_SUP_RID = RB + "MESS_ENC_NOT_SUP";
}
