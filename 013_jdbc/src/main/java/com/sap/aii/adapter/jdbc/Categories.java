/*
 * Builds a three-level trace category chain under the inherited SERVICES_ROOT: ADAPTER, then
 * ADMIN, then JDBC. JDBC is the leaf that the connection pool traces to.
 */
package com.sap.aii.adapter.jdbc;

import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.PublicCategories;

/**
 * Defines the service categories for the component library.
 */
public class Categories extends PublicCategories {

  public static final Category ADAPTER_ROOT =
      Category.getCategory(SERVICES_ROOT, "ADAPTER");

  public static final Category ADMIN =
      Category.getCategory(ADAPTER_ROOT, "ADMIN");

  public static final Category JDBC =
      Category.getCategory(ADMIN, "JDBC");

}
