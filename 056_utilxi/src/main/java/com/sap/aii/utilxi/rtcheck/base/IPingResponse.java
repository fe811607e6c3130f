package com.sap.aii.utilxi.rtcheck.base;

import java.util.Map;

/**
 * Wraps information which are returned by {@link IRuntimeCheck#ping} calls.
 */
public interface IPingResponse {

  // names of structure elements for storing the response details
  //:~ static field(s) ..........................................................
  public final static String NAME = "Name";
  public final static String VENDOR = "Vendor";
  public final static String HOST = "Host";
  public final static String PORT = "Port";

  /**
   * PingResponse returns this array from getValidInfoKeys and sizes its info map by its length.
   * The result codes 0, 1 and 2 in the method docs match TestResult NOT_OK, OK_WITH_WARNING and
   * OK.
   */
  static final String[] REQUIRED_ITEMS = { NAME, VENDOR, HOST, PORT };

  public static final String PING_FEATURE = "Ping";
  public static final String PING_FEATURE_DESCR = "PingDescr";

  //:~ methods ..................................................................
  /**
   * Returns a numeric result from the check
   * 
   * @return result of the check: 0 = failure, 1 = success with warning, 2 =
   * success
   */
  public int getResult();

  /**
   * Sets a numeric result.
   * 
   * @param result of the check: 0 = failure, 1 = success with warning, 2 =
   * success
   */
  public IPingResponse setResult(int result);

  /**
   * Returns the properties as a Map of Key/Value pairs.
   * 
   * @return hash map with information
   */
  public Map asMap();

  /**
   * Returns an array with all possible property names of this object.
   * 
   * @return array of special attributes
   */
  public String[] getValidInfoKeys();

  /**
   * Returns a particular property indicated by <code>key</code>.
   * 
   * @return value of the particular property
   */
  public String get(String key);

  /**
   * Sets a property with given <code>key</code> to the specified
   * <code>value</code>.
   * 
   * @return <code>this</code> instance of the object
   */
  public IPingResponse set(String key, String value);
}
