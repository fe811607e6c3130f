/*
 * Lazily creates the filter service on the first getFilterService call and returns that same
 * instance afterwards.
 */
package com.sap.aii.ib.core.filter;

/**
 * Provides a singleton for {@link IFilterService}.
 */
public final class FilterServiceProvider {
  private static IFilterService filterService;

  private FilterServiceProvider() {
  }

  public static IFilterService getFilterService() {
    if (filterService == null) {
      filterService = new FilterServiceImpl();
    }
    return filterService;
  }
}
