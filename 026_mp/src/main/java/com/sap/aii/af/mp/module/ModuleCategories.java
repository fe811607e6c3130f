package com.sap.aii.af.mp.module;

import com.sap.aii.af.service.trace.Category;
import com.sap.aii.af.service.trace.PublicCategories;

/**
 * Trace categories for modules; every category here hangs under MODULE_PROCESSOR, which itself
 * sits below MODULES_ROOT.
 */
public class ModuleCategories extends PublicCategories {


	// used to collect module related messages
	static protected final Category MODULE_PROCESSOR = 
		Category.getCategory(MODULES_ROOT, "MODULE_PROCESSOR");

	// supplied by third parties
	public static final Category THIRD_PARTY_MODULE_ROOT = 
		Category.getCategory(MODULE_PROCESSOR, "THIRD_PARTY_MODULE_ROOT");

	// supplied by SAP
	public static final Category SAP_MODULE_ROOT = 
		Category.getCategory(MODULE_PROCESSOR, "SAP_MODULE_ROOT");

	// callers of the module processor
	public static final Category MP_CALLER = 
		Category.getCategory(MODULE_PROCESSOR, "MP_CALLER");
	
}
