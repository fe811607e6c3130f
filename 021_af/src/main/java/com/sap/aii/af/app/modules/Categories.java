/*
 * Defines trace categories for this package: ADAPTER_APPLICATION under the services root and
 * Conversion beneath it. The bean's trace calls pass ADAPTER_APPL_ROOT.
 */
package com.sap.aii.af.app.modules;

import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.PublicCategories;

public class Categories extends PublicCategories
{

	/**
	 * Trace category "ADAPTER_APPLICATION"
	 */
	public static final Category ADAPTER_APPL_ROOT = Category.getCategory(
			SERVICES_ROOT, "ADAPTER_APPLICATION");
	
	/**
	 * Trace category "Conversion" below "ADAPTER_APPLICATION"
	 */
	public static final Category CONVERSION  = Category.getCategory
	(Categories.ADAPTER_APPL_ROOT, "Conversion");
	
}
