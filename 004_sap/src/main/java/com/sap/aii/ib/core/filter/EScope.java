package com.sap.aii.ib.core.filter;

/**
 * Only ALL and FILTERED are handled by DefaultFilter.filter. SYSTEM makes it throw.
 */
public enum EScope {
  /**
   * Means that each possible object is contained in the newly created collection for the
   * corresponding question.
   */
  ALL,
  /**
   * Means that the newly created collection for the corresponding question contains only AllowedXX
   * objects.
   */
  FILTERED,
  /**
   * Means that the filtered collection returned by the corresponding question contains only
   * XXWorkItems, which are part of the system workspace
   */
  SYSTEM
}
