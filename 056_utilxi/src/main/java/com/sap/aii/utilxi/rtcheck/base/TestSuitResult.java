package com.sap.aii.utilxi.rtcheck.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Represents the result of the execution of a test suite. A test suite consists of a sequence of
 * test. If the test will be executed step by step then this class represents the overall result for
 * the complete test. If some of the steps failed that complete test is corrupt.
 * <p>
 * {@link #getOverallResult()} returns the most minimal result gathered by the test steps. If all
 * steps return OK then TestResult.OK is produced. If a test step emits a TestResult.NOT_OK
 * or a TestResult.OK_WITH_WARNING then the resulting total is produced by the least one (that
 * means less equal NOT_OK or OK_WITH_WARNING).
 * </p>
 * The particular {@link TestSuit} produces instances of this class.
 *  
 */
public class TestSuitResult extends TestResult implements Serializable {

  //:~ static variable(s) .......................................................
  private final static long serialVersionUID = 1;

  //:~ instance variable(s) .......................................................

  /** Stores the detailed executed test results. */
  private ArrayList subResults = new ArrayList( 10);

  //:~ methods ..................................................................

  /**
   * Returns the detailed results of the test(s) been executed in the test suit.
   * 
   * @return the detailed results as <code>TestResult</code> instances
   */
  public Collection getSubResults() {
    // The live list is returned; adding to it changes the computed overall result.
    return subResults;
  }

  /**
   * Adds the result of an executed test to this test suite result.
   */
  public void addTestResult(TestResult result) {
    subResults.add(result);
  }

  /**
   * Returns the overall result of all test steps. This is per se the most minimal result till now
   * produced by the test steps. An explicitly set result takes precedence.
   * 
   */
  public int getOverallResult() {
    // A result set explicitly to anything but UNDEFINED wins, even over worse sub results.
    if (overallResult != TestResult.UNDEFINED) {
      return overallResult;
    }
    // error result will be lower than the other ones
    Iterator it = subResults.iterator();
    TestResult res;
    // start with UNDEFINED, which is higher than every other result
    int calculatedResult = overallResult;

    while (it.hasNext()) {
      res = (TestResult) it.next();
      int subResult = res.getOverallResult();
      if (subResult < calculatedResult) {
        calculatedResult = subResult;
      }
    }
    return calculatedResult;
  }

  /**
   * Returns a text representation of this test suit result.
   * 
   */
  public String toString() {
    Collection subResults = getSubResults();
    // No separator follows the description, e.g. "(OK, f, d[(OK, s, , )])".
    return "(" + shortDescription() + (subResults == null ? "null" : subResults.toString()) + ")";
  }

}
