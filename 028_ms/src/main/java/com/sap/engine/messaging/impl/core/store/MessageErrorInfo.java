/*
 * Counts errors of one category and code on one node. The count starts from the constructor value
 * and grows by one or by a given amount.
 */
package com.sap.engine.messaging.impl.core.store;

public class MessageErrorInfo
{
  private int nodeId;
  private String errorCategory;
  private String errorCode;
  private int errorCount;

  public MessageErrorInfo(int nodeId, String errorCategory, String errorCode, int errorCount)
  {
    this.nodeId = nodeId;
    this.errorCategory = errorCategory;
    this.errorCode = errorCode;
    this.errorCount = errorCount;
  }

  public int getNodeId()
  {
    return nodeId;
  }

  public String getErrorCategory()
  {
    return errorCategory;
  }

  public String getErrorCode()
  {
    return errorCode;
  }

  public int getErrorCount()
  {
    return errorCount;
  }

  public void incErrorCount()
  {
    ++errorCount;
  }

  public void increaseErrorCountBy(int count)
  {
    // There is no range check. A negative count lowers the total, and sums past Integer.MAX_VALUE
    // wrap to negative.
    errorCount += count;
  }
}
