/*
 * Event that carries the array of items selected at the time a selection changes, along with the
 * standard event source.
 */
package com.sap.aii.utilxi.swing.framework.navigation.core;

import java.util.EventObject;

public class ItemSelectionEvent extends EventObject {

  //~ Instance fields --------------------------------------------------------

  private Object[] selectedItems = null;

  //~ Constructors -----------------------------------------------------------

  public ItemSelectionEvent(final Object source, final Object[] selectedItems) {
    super(source);
    // The array is kept as passed in and is not copied here, so later changes the caller makes to
    // it show through.
    this.selectedItems = selectedItems;
  }

  ////////////////////////////////////////////////////////////////////////////
  // public methods
  ////////////////////////////////////////////////////////////////////////////

  public Object[] getSelectedItems() {
    // Returns a shallow copy, so a listener cannot reorder or replace entries that other listeners
    // see; the item objects themselves are still shared.
    return selectedItems.clone();
  }
}
