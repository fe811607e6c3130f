package com.sap.aii.utilxi.rtcheck.base;

import com.sap.aii.utilxi.core.collections.OrderedMap;

import java.io.Serializable;
import java.util.Map;

/**
 * Wraps the response details of the ping operation.
 */
public class PingResponse extends SingleTestResult implements IPingResponse, Serializable {

  // << instance variable(s)
  private OrderedMap info;

  // << constructors >>.........................................................
  /**
   * Constructs a ping response with the given overall result.
   */
  public PingResponse(int result) {
    // Four required keys give the initial map size only; set accepts any key, not just these.
    setOverallResult(result);
    info = new OrderedMap(REQUIRED_ITEMS.length);
  }

  /**
   * Default constructor. The result is OK.
   */
  public PingResponse() {
    // OK is 2, so a fresh response reports success until setResult is called.
    this(OK);
  }

  // << getter/setter >>........................................................
  
  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.rtcheck.base.IPingResponse#getResult()
   */
  public int getResult() {
    // Result and overall result are the same field, so the ping view and the TestResult view never
    // disagree.
    return super.getOverallResult();
  }
  
  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.rtcheck.base.IPingResponse#setResult(int)
   */
  public IPingResponse setResult(int result) {
    super.setOverallResult(result);
    return this;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.rtcheck.base.IPingResponse#getValidInfoKeys()
   */
  public String[] getValidInfoKeys() {
    return REQUIRED_ITEMS;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.rtcheck.base.IPingResponse#asMap()
   */
  public Map asMap() {
    // The map instance itself is returned, so changes made through it show up in get and toString.
    return info;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.rtcheck.base.IPingResponse#set(java.lang.String, java.lang.String)
   */
  public IPingResponse set(String key, String value) {
    info.put(key, value);
    return this;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.rtcheck.base.IPingResponse#get(java.lang.String)
   */
  public String get(String key) {
    // Values stored through set are Strings; a non-String value put in through asMap makes this
    // cast throw ClassCastException.
    return (String) info.get(key);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return asMap().toString();
  }
}
