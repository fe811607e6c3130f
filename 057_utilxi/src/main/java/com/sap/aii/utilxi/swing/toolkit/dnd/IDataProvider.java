package com.sap.aii.utilxi.swing.toolkit.dnd;

/**
 * The drag-source counterpart of IDataTarget: one start call for the chosen action, then
 * getDataItems, then endOperation.
 */
public interface IDataProvider
{

  /**
   * Starts copy operation.
   *
   * @param context
   */
  public abstract void startCopyOperation(DataContext context);

  /**
   * Starts cut/move operation.
   *
   * @param context
   */
  public abstract void startCutOperation(DataContext context);

  /**
   * Starts create link operation.
   *
   * @param context
   */
  public abstract void startLinkOperation(DataContext context);

  /**
   * Stops a copy/cut/link operation - this method is called at the end of the
   * operation, if the operation is completed or was aborted.
   */
  public abstract void endOperation(boolean complete);

  /**
   * Adds the needed data objects for the requested operation to the given IDataObject instance.
   *
   * @param co
   *          IDataObject - the transfer object.
   */
  public abstract void getDataItems(IDataObject co);
}
