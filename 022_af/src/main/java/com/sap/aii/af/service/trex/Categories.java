package com.sap.aii.af.service.trex;

import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.PublicCategories;

/**
 * Categories to use for AF Trex - tracing entries.
 * {@link Category}.
 */
public class Categories extends PublicCategories {
	/**
	 * Category for general AF Trex entries.
	 */
	static final public Category TREX = Category.getCategory(PublicCategories.SERVICES_ROOT, "Trex");

}
