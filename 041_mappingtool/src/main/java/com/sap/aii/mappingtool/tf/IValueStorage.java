/*
 * Stores parsed results per x index and also listens for values. Requests are registered per index
 * with an xpath, name and namespace, and results are read, popped or queued by that index. The
 * interface also controls whether another pass is needed and reports free buffer space.
 */
package com.sap.aii.mappingtool.tf;

public interface IValueStorage
  extends ValueListener
{
  /**
   * gets the result for the given x index
   * @param xIndex
   * @return Result
   */
  public abstract Result getResult(int xIndex);
  
  public abstract void popResult(int xIndex);

  public void registerRequest(int x, String xpath, String name, String ns);

  public abstract void reset();

  public abstract boolean isNewPassNeeded();

  public abstract void setNewPassNeeded(boolean newpassneeded);

  public int getFreeBufferSpace();

  public ResultQueue getQueue(int xIndex);

  public void memoryGet(int valueId);
  public void memoryRelease(int valueId);
 
}
