/*
 * Supplies the domain items that belong to the root item with the given key.
 */
package com.sap.aii.utilxi.swing.framework.navigation.core;

public interface IDomainProxy {
  public IDomainItem[] getDomainItems(Object keyOfCurrentRootItem);
}
