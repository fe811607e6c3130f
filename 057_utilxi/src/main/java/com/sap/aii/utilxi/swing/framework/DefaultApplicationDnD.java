package com.sap.aii.utilxi.swing.framework;

/**
 * Default implementation for drag and drop operations.
 */
public class DefaultApplicationDnD implements IApplicationDnD
{
  /**
   * Rejects every drop, so no drag and drop objects ever reach openDragAndDropObjects.
   */
  public boolean acceptDragDrop(Class objectClass, String objectKey)
  {
    return false;
  }

  public void openDragAndDropObjects(Object[] objArray, boolean openNewWindows,
      IExecutionContext context)
  {
    // not implemented
  }
}
