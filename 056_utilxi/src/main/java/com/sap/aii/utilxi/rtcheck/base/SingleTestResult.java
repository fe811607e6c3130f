package com.sap.aii.utilxi.rtcheck.base;

import java.io.Serializable;

/**
 * Represents the outcome of a simple test that doesn't consists of nested test results. The
 * particular <code>TestSuit</code> produces instances of this class.
 * 
 *  
 */
public class SingleTestResult extends TestResult implements Serializable {
  
  //:~ static variable(s) .......................................................
  private final static long serialVersionUID = 1;

  //:~ instance variable(s) .......................................................
  private Object details = "";

  //:~ constructors .............................................................
  /**
   * Default constructor.
   */
  public SingleTestResult() {}

  /**
   * Constructor of a single test result.
   * 
   * @param overallResult of this test: failed or successful
   * @param feature the checked feature
   * @param featureDescr the description of the checked feature
   * @param details the details about the test execution
   */
  public SingleTestResult(int overallResult, String feature, String featureDescr, Object details) {
    super(overallResult, feature, featureDescr);
    // Details may be null; hasDetails then returns false.
    this.details = details;
  }

  /**
   * Constructor of a single test result.
   * 
   * @param overallResult of this test: failed or successful
   * @param feature the checked feature
   * @param featureDescr the description of the checked feature
   */
  public SingleTestResult(int overallResult, String feature, String featureDescr) {
    // Details stay the empty string, so hasDetails returns false.
    super(overallResult, feature, featureDescr);
  }

  //:~ methods ..................................................................

  /**
   * Sets the details about the test execution to <code>details</code>. The details uses
   * <code>details.toString()</code> for display. So please implement <code>toString()</code>
   * appropriately.
   *  
   */
  public void setDetails(Object details) {
    this.details = details;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.rtcheck.base.TestResult#hasDetails()
   */
  public boolean hasDetails() {
    // Null and the empty string count as no details; any other object counts, even one whose
    // toString is empty.
    if (details == null) {
      return false;
    } else if (details instanceof String) {
      return ((String) details).length() > 0;
    }
    return true;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.rtcheck.base.TestResult#getDetails()
   */
  public Object getDetails() {
    return details;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Example: OK, feature "db", description "connect", details "done" gives "(OK, db, connect,
    // done)".
    StringBuffer buf = new StringBuffer(200);
    buf.append("(").append(shortDescription()).append(", ");
    buf.append(getDetails() == null ? "null" : getDetails().toString()).append(")");
    return buf.toString();
  }

  /**
   * Sets the overall result for this test. If <code>successful</code> is <code>true</code> then
   * OK is set otherwise NOT_OK.
   * 
   * @param successful a flag whether the test was successful or not
   * @param details more details about the test result. May be <code>null</code>.
   */
  public void setOverallResult(boolean successful, Object details) {
    // Only OK or NOT_OK can result here; OK_WITH_WARNING needs the int setter.
    if (successful) {
      setOverallResult(TestResult.OK);
    } else {
      setOverallResult(TestResult.NOT_OK);
    }
    // Details are replaced even when null is passed, clearing earlier details.
    setDetails(details);
  }
}
