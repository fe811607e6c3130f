/*
 * Receives a call before a filter change, which may veto it, and after.
 */
package com.sap.aii.ib.core.filter;

public interface IFilterListener {
  void beforeFilterChanged(FilterEvent event) throws VetoFilterChangeException;

  void filterChanged(FilterEvent event);
}
