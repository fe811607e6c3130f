package com.sap.aii.af.app.mp.impl;

import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.PublicCategories;

/**
 * A convenient category class for the module processor
 */
public class ModuleProcessorCategories extends ModuleCategories
{
    /** Category root for all module processor category */
    public static final Category MP_ROOT = Category.getCategory(PublicCategories.SERVICES_ROOT, "MP");
}
