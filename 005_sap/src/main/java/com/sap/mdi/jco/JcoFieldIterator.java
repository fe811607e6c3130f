package com.sap.mdi.jco;

/**
 * Walks the fields of one record in order.
 */
public interface JcoFieldIterator {
  
  /**
   * Does exactly the same as isNextPossible
   */
  public boolean hasNextFields();
  
  /**
   * Does exactly the same as getNextCursor
   */
  public JcoField nextField();

}
