package com.sap.aii.mappingtool.tf3.rt;

import java.util.ArrayList;

/**
 * Simple implementation of List to hold results from function execution.
 */
public class ResultListImpl extends ArrayList implements ResultList {
  /**
   * Adds a value to the list.
   */
  public void addValue(final String _value) {
    add(_value);
  }

  /**
   * Indicates that a new context shall begin.
   */
  public void addContextChange() {
    // Adds the shared CC constant, which is the exact string the wrapper compares against.
    add(ResultList.CC);
  }

  /**
   * Marks non-produced values.
   */
  public void addSuppress() {
    add(ResultList.SUPPRESS);
  }

  /**
   * Clears the content of the list.
   */
  public void clear() {
    super.clear();
  }
}
