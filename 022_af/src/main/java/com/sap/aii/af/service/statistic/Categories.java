package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.PublicCategories;

/**
 * The Class Categories defines the category for the Trace and Log logging.
 */
public class Categories extends PublicCategories {

  /** The Constant IPROFILE. */
  public static final Category IPROFILE = Category.getCategory(PublicCategories.SERVICES_ROOT, "IProfile");

}
