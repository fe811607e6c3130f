package com.sap.aii.mappingtool.tf3;

/**
 * <tt>MappingInfo</tt> is needed for statistics of the mapping.
 */
public class MappingInfo {
  /**
   * Immutable record of one mapping run's statistics.
   */
  private String messageId;
  private long inputSize;
  private long maxMem;
  private long outputSize;
  private long totalMillis;

  /**
   * _mem is the peak heap use and _mappingId the message id.
   */
  public MappingInfo(long _inputSize, long _outputSize, long _totalMillis, long _mem, String _mappingId) {
    super();
    inputSize = _inputSize;
    outputSize = _outputSize;
    totalMillis = _totalMillis;
    maxMem = _mem;
    messageId = _mappingId;
  }

  /**
   * @return size of the input in bytes
   */
  public long getInputSize() {
    return inputSize;
  }

  /**
   * @return maximum of overall used heap memory during the mapping
   */
  public long getMaxMem() {
    return maxMem;
  }

  /**
   * @return message id used by this mapping
   */
  public String getMessageId() {
    return messageId;
  }

  /**
   * @return size of the output in bytes
   */
  public long getOutputSize() {
    return outputSize;
  }

  /**
   * @return time used for the mapping in milliseconds
   */
  public long getTotalMillis() {
    return totalMillis;
  }
}
