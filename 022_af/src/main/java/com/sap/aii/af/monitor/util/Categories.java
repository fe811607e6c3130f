/*
 * Extends the public trace categories with one category for adapter framework monitoring, placed
 * under the resource adapter root.
 */
package com.sap.aii.af.monitor.util;

import com.sap.aii.af.service.trace.Category;
import com.sap.aii.af.service.trace.PublicCategories;

public class Categories extends PublicCategories
{
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/monitor/util/Categories.java#1 $";

	/**
	 * Built once, when the class loads, as a child of the inherited resource adapter root
	 * category.
	 */
	public static final Category ADAPTER_MONITOR = Category.getCategory(PublicCategories.RESOURCE_ADAPTER_ROOT, "AdapterFrameworkMonitor");
}
