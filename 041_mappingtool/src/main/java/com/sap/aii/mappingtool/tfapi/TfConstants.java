package com.sap.aii.mappingtool.tfapi;

/**
 * TfConstants.
 * 
 * Specifies some constants for the Stream Transformation Engine.
 */
public final class TfConstants {
  
  /**
   * Key for warnings buffering.
   */
  public static final String WARNINGS_BUFFER = "WarningsBuffer";

  /**
   * Key to define the buffer size
   */
  public static final String BUFFER_SIZE = "BufferSize";

  /**
   * Log severity - none
   */
  public final static int TRACE_NO_LOGS = 0;
  
  /**
   * Log severity - warning (default)
   */
  public final static int TRACE_WARNING = 1;

  /**
   * Log severity - info
   */
  public final static int TRACE_INFO    = 2;
  
  /**
   * Log severity - debug
   */
  public final static int TRACE_DEBUG   = 3;
  
  /**
   * Log severity - all
   */
  public final static int TRACE_ALL     = 3;

  /**
   * Prevent creation of instances.
   */
  private TfConstants() {
  }

}
