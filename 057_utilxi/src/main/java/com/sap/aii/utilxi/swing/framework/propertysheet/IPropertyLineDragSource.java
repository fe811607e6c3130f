package com.sap.aii.utilxi.swing.framework.propertysheet;

import java.io.Serializable;

/**
 * This interface defines the basic method to support Drag operation on the
 * property sheet
 * 
 */
public interface IPropertyLineDragSource {

  /**
   * Returns the drag data
   * 
   * @return the drag data. This should be an object of some class, that contains
   * the data to be dolivered to the Drop Target. Those objects should implement
   * at least Serializable interface.
   */
  public Serializable getDragData();
}
