package com.sap.aii.utilxi.swing.framework;

/**
 * The result of a create operation: the key of the created object and
 * whether it was cancelled.
 */
public class CreateResult {
  /**
   * Null when nothing was created or the operation was cancelled.
   */
  private Object keyOfCreatedObject;
  private boolean cancelled;

  /**
   * Default constructor. For specific create return.
   */
  public CreateResult() { }

  /**
   * Calls super and initializes properties with the passed
   * values.
   * 
   * @param keyOfCreatedObject The key of the created object.
   * @param cancelled Whether the dialog was cancelled.
   */
  public CreateResult(Object keyOfCreatedObject, boolean cancelled) {
    this.keyOfCreatedObject = keyOfCreatedObject;
    this.cancelled = cancelled;
  }

  /**
   * @return Whether the dialog is cancelled.
   */
  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * @return The key of the created object.
   */
  public Object getKeyOfCreatedObject() {
    return keyOfCreatedObject;
  }

  /**
   * @param b value for cancelled field.
   */
  public void setCancelled(boolean b) {
    cancelled = b;
  }

  /**
   * @param object set the key of created object.
   */
  public void setKeyOfCreatedObject(Object object) {
    keyOfCreatedObject = object;
  }

}
