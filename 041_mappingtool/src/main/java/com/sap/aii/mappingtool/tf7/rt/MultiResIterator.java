package com.sap.aii.mappingtool.tf7.rt;

/* Common interface for function operations and functions that have several outputs */

public interface MultiResIterator extends MTIterator {
  /**
   * Returns the output iterator for the given result pin.
   */
  public IResIterator getIterator(int pin);

}
