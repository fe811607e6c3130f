package com.sap.aii.ib.core.serialization.bpm;

/**
 *  Registry for the custom serialization util for BusinessProcess
 */
public class BpSerializerUtils {
  

  /**
   * Starts with the default util so getUtil never returns null unless null is registered
   * explicitly.
   */
  static private BpSerializerUtil _util = new BpSerializerUtil();
  
  
  /**
   * Register the custom util.
   * @param aUtil The util to to be used
   */
  public static void registerUtil(BpSerializerUtil aUtil)
  {
    // Replaces the util for all later callers; no synchronization, so registration should happen
    // before serialization runs.
    _util = aUtil;
  }
  
  
  public static BpSerializerUtil getUtil()
  {
    return _util;
  }
  
  
}
