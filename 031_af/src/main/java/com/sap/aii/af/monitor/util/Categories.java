package com.sap.aii.af.monitor.util;

import com.sap.aii.af.service.trace.Category;
import com.sap.aii.af.service.trace.PublicCategories;

/**
 * This class offers access to the tracing categories of the adapter framework monitor.
 * 
 */
public class Categories extends PublicCategories {
  // static variables
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/monitor/util/Categories.java#1 $";

  /**
   * Adapter monitor tracing category
   */
  public static final Category ADAPTER_MONITOR = Category.getCategory(PublicCategories.RESOURCE_ADAPTER_ROOT, "AdapterFrameworkMonitor");
}
