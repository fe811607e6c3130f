/*
 * Carries the details of one rejected keystroke, namely which constraint failed and the limit
 * involved. Its fields are filled through protected setters by the checking code and read by error
 * listeners.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet.agents;

public class StringErrorInfo {
	 /**
	  * Constraint codes stored in constraintType and returned by getType.
	  */
	 public final static int MAX_VALUE_CONSTRAINT = 0;
	  public final static int MIN_VALUE_CONSTRAINT = 1;
	  public final static int MAX_LENGTH_CONSTRAINT = 2;
	  public final static int MIN_LENGTH_CONSTRAINT = 3;
	  public final static int INVALID_CHARACTER_CONSTRAINT = 4;
	  public final static int POSTIVE_NUMERIC_CONSTRAINT = 5;
	  public final static int ALPHA_NUMERIC_CONSTRAINT = 6;
	  public final static int NUMERIC_VALUE_CONSTRAINT = 7;
	  /**
	   * Each of these fields stays -1 until its setter runs, so a limit is only meaningful for the
	   * constraint kinds that set it.
	   */
	  private int constraintType = -1;
	  private int allowedValue = -1;
	  private int allowedLength = -1;

	  protected void setType(int val) {
	    constraintType = val;
	  }

	  protected void setAllowedValue(int val) {
	    allowedValue = val;
	  }

	  protected void setAllowedLength(int val) {
	    allowedLength = val;
	  }

	  public int getType() {
	    return constraintType;
	  }

	  public int getAllowedValue() {
	    return allowedValue;
	  }

	  public int getAllowedLength() {
	    return allowedLength;
	  }
}
