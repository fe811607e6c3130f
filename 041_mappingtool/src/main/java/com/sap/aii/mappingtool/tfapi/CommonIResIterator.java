package com.sap.aii.mappingtool.tfapi;

/**
 * CommonIResIterator
 * 
 * Iterator over the values and contexts of a queue.
 */
public interface CommonIResIterator {
  /**
   * Iteration is stopped to the right.
   */
  public static final String SUPPRESS = "_sUpPresSeD_";

  /**
   * Indicates the value is a structure node (no real value).
   */
  public static final String STRUCTURE_NODE = "STRUCTURE_NODE";

  /**
   * Default value marker.
   */
  public static final String DEFAULT_VALUE = "default";

  /**
   * Key for minoccurs parameter
   */
  public static final String MIN_OCCURS = "minocc";

  /**
   * Key for maxoccurs parameter
   */
  public static final String MAX_OCCURS = "maxocc";

  /**
   * Key for constant value
   */
  public static final String CONSTANT = "_const";

  /**
   * Returns the current value of the iterator.
   *
   * @return String The current value.
   */
  public String getValue();

  /** 
   * Returns true if this iterator just moved to the next context.
   *
   * @return boolean - true, if the iterator has moved to the next context, false otherwise
   */
  public boolean isContextChanged();

  /** 
   * Returns true if this iterator has reached the end of the queue it is managing,
   * false otherwise.
   *
   * @return boolean - true, if the end of the queue has been reached, false otherwise
   */
  public boolean isLastOne();

  /** 
   * Moves the iterator to the next context.
   */
  public void gotoNextContext();

  /** 
   * Moves the iterator to the next value of the queue.
   */
  public void gotoNextValue();

  /**
   * Allows to pass additional (parameterized) information to the iterator. 
   * 
   * @param name The name of the parameter to be set.
   * @param value The new value of the parameter.
   */
  public void setParameter(String name, Object value);

  /**
   * Allows to obtain additional, optional information from the iterator.
   * 
   * @param name The name of the parameter to be read.
   * @return The value of the parameter.
   */
  public Object getParameter(String name);
}
