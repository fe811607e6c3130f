package com.sap.aii.mappingtool.tf;

public interface IResult {
  /**
   * In Result, STOP also counts as a context change and marks the last result.
   */
  public static final int VALUE = 1;
  public static final int CONTEXT = 2;
  public static final int STOP = 3;
   /** 
  * Returns the value of the result.
  * @return String
  */
  public abstract String getValue();
  /**
   * Returns true, when context is changed.
   */
  public abstract boolean isContextChanged();

	 boolean isLastOne();
}
