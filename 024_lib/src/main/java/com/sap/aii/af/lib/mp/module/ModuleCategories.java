/*
 * Builds a tree of trace categories below the public modules root, with one processor node and
 * three public child categories hung beneath it.
 */
package com.sap.aii.af.lib.mp.module;

import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.PublicCategories;

/**
 * Defines the categories used in the module library.
 */
public class ModuleCategories extends PublicCategories {
	/**
	 * Declared first because static fields initialise in textual order and the three categories
	 * below read this one.
	 */
	protected static final Category MODULE_PROCESSOR = Category.getCategory(PublicCategories.MODULES_ROOT, "MODULE_PROCESSOR");
	public static final Category THIRD_PARTY_MODULE_ROOT = Category.getCategory(MODULE_PROCESSOR, "THIRD_PARTY_MODULE_ROOT");
	public static final Category SAP_MODULE_ROOT = Category.getCategory(MODULE_PROCESSOR, "SAP_MODULE_ROOT");
	public static final Category MP_CALLER = Category.getCategory(MODULE_PROCESSOR, "MP_CALLER");
}
