package com.sap.aii.ib.gui.mme.ca;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Message constants of the custom attribute resource bundle.
 */
public class RB_ca {
	/**
	 * resource bundle name
	 */
	public static final String RB = "com.sap.aii.ib.gui.mme.ca.rb_ca.";

	/*
	 * bundle keys for static message formats
	 */
	public static final String KEY_ATTRIBUTE_DEFINITION = "ATTRIBUTE_DEFINITION";
	/**
	 * The bundle keys are built as RB plus the key, so the key names must match entries in the
	 * rb_ca bundle.
	 */
	public static final BabelMessage ATTRIBUTE_DEFINITION = new BabelMessage(
			RB + KEY_ATTRIBUTE_DEFINITION);

	public static final String KEY_MME_CA = "MME_CA";
	public static final BabelMessage MME_CA = new BabelMessage(RB + KEY_MME_CA);

	public static final String KEY_MME_CAD = "MME_CAD";
	public static final BabelMessage MME_CAD = new BabelMessage(RB + KEY_MME_CAD);

}
