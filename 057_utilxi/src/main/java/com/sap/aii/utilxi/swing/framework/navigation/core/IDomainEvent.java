/*
 * Pairs one domain item with a cause code: created, deleted or changed.
 */
package com.sap.aii.utilxi.swing.framework.navigation.core;

public interface IDomainEvent {
  public final static int ITEM_CREATED =     1;
  public final static int ITEM_DELETED =     2;
  public final static int ITEM_CHANGED =     3;

  IDomainItem getItem();
  int getCause();
}
