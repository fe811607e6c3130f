package com.sap.aii.mappingtool.tf3.rt;

/**
 * Abstraction of a list of results. Used as aggregation of argument values from
 * built in containing functions.
 */

public interface ResultList {

  /** Marks non-produced values. */

  String SUPPRESS = "_sUpPresSeD_";

  /** Marks a context change. */
  String CC = "__cC_";

  /**
   * Adds a value to the list.
   */
  void addValue(String _value);

  /**
   * Indicates that a new context shall begin.
   */
  void addContextChange();

  /**
   * Marks non-produced values.
   */
  void addSuppress();

  /**
   * Clears the content of the list.
   */
  void clear();

}
