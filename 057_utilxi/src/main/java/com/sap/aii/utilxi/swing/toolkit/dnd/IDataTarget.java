package com.sap.aii.utilxi.swing.toolkit.dnd;

/**
 * Interface for data composition during data transfer between various
 * drop operations.
 *
 */
public interface IDataTarget
{
  /**
   * Accepts the incoming data or not based on the flavor and context.
   *
   * @param context
   *          The DnD data context.
   * @param className
   *          The name of the data's class.
   * @param id
   *          The ID of the data - i.e. the name of the data flavor.
   *
   * @return true, if the data can be processed by the IDataTarget implementation.
   */
  public boolean acceptData(DataContext context, String className, String id);

  /**
   * Notifies the data receiver that a number of objects are available to be
   * copied. This method is only called with a value true for acceptData().
   */
  public void startDataSend();

  /**
   * Inserts the data object to the given destination component.
   *
   * @param context
   *          The context of this operation.
   * @param data
   *          The data object to be inserted.
   * @param id
   *          The data object ID in the context of corresponding IDataSource implementation. The ID is used e.g. as a
   *          table header id or another identification.
   */
  public void setData(DataContext context, Object data, String id);

  /**
   * Notifies the data receiver that all objects are inserted.
   * This method is only called with a value true for acceptData(). This is the
   * corresponding closing call to the call to startDataSend().
   */
  public void stopDataSend();

}
