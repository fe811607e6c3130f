package com.sap.aii.utilxi.rtcheck.base;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A <code>TestSuit</code> represents one part of the complete selftest that must be
 * implemented to get the complete runtime monitoring working. This is a skeleton for some concrete
 * implementations.
 * 
 *  
 */
public abstract class TestSuit {

  /**
   * Created once in the constructor; every step result of this suite lands in this one object.
   */
  private TestSuitResult result = null;

  //:~ class variable(s) ........................................................
  private static final Logger log = Logger.getLogger(TestSuit.class.getName());

  /**
   * Constructor of test suite.
   */
  public TestSuit( String feature, String featureDescription) {
    // Feature and description are set on the suite result, not on the step results.
    result = new TestSuitResult();
    result.setCheckedFeature( feature);
    result.setFeatureDescription( featureDescription);
  }

  /**
   * Does the end-to-end execution of the test suit (in one go) and returns the test suit results.
   * 
   * @return result of this test suit
   */
  public TestSuitResult executeAll() {
    // The steps append to the same result, so calling this twice leaves each step result in the
    // list twice.
    executeSequentially();
    return getResult();
  }

  /**
   * This method actually executes the test steps (inclusive check). The subclasses must implement
   * this method.
   */
  protected abstract void executeSequentially();

  /**
   * Adds the result of an executed test step to the test suite result.
   * 
   * @param aResult result of an executed test step
   */
  protected void addTestResult(TestResult aResult) {
    // Appends to the suite result's list in call order.
    getResult().addTestResult(aResult);
  }

  /**
   * Returns overall result of this test suite. Make sure you've already executed {@link #executeAll()}.
   * 
   * @return test suite with all test step results
   */
  public TestSuitResult getResult() {
    return result;
  }

  /**
   * Sets the overall result of this test suite
   * 
   * @param newResult the result which cares about all test steps
   */
  private void setResult(TestSuitResult newResult) {
    result = newResult;
  }

  // < NLS stuff >
  protected ResourceBundle textResource = null;
  protected String resourceBundleName = null;
  protected Locale requestedLocale = null;

  protected String getText(String key) {
    try {
      // The bundle is loaded once and cached, so a later setRequestedLocale has no effect until
      // setTextResource(null). The name and locale must be set first; getBundle throws
      // NullPointerException for null, and only MissingResourceException is caught.
      if( getTextResource() == null) {
        textResource = ResourceBundle.getBundle( getResourceBundleName(), getRequestedLocale());
      }
      return textResource.getString( key);
    } catch (MissingResourceException e) {
      log.warning( "Failed to read resource" + (getResourceBundleName() == null ? "null": getResourceBundleName()), e);
      // A missing bundle or key logs a warning and returns the key itself as the text.
      return key;
    }
  }
  
  public String getResourceBundleName() {
    return resourceBundleName;
  }

  public ResourceBundle getTextResource() {
    return textResource;
  }

  public void setResourceBundleName(String name) {
    this.resourceBundleName = name;
  }

  public void setTextResource(ResourceBundle bundle) {
    this.textResource = bundle;
  }

  public Locale getRequestedLocale() {
    return requestedLocale;
  }

  public void setRequestedLocale(Locale locale) {
    this.requestedLocale = locale;
  }

}
