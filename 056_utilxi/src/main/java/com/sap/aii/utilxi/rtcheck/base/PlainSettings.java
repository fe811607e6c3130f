package com.sap.aii.utilxi.rtcheck.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A wrapper for simple application settings.
 * <p>A <em>setting</em> consist of a <em>name</em> and a <em>value</em>.</p>
 *
 */
public class PlainSettings extends Settings implements Serializable {

  // << instance variable(s) ...................................................
  /** All properties referenced by their <code>Key</code>. */
  private Map props = new HashMap(50);

  // << constructors >>........................................................
  /*
   * Default constructor.
   */
  public PlainSettings() {}

  public PlainSettings(Map props) {
    // The given map is kept as is, not copied, so later set calls write into the caller's map.
    // With a null map, set throws NullPointerException.
    this.props = props;
  }

  // << getter/setter >>.......................................................

  /**
   * Returns all settings of the service as a map of <code>Key/Value</code> pairs.
   */
  public Map getProperties() {
    return props;
  }
  
  /**
   * Adds or sets a property designated by <code>key</code>. If there is no property
   * identified by this <code>key</code>, a new property gets added, otherwise the
   * existing property gets replaced with the new value.
   * 
   * @param key the identifier of the field to be added/replaced
   * @param value the new value of the property
   */
  public void set( String key, String value) {
    // An existing value under the same key is replaced.
    props.put(key, value);
  }
  
  /**
   * Sets the properties.
   */
  public void setProperties(Map props) {
    this.props = props;
  }

  // << implemented methods >>.................................................

  public Map asMap() {
    return props;
  }
  
  /**
   * A plain setting is its own single group, so the collection always holds exactly this object.
   */
  public Collection asCollection () {
    ArrayList result = new ArrayList(1);
    result.add(this);
    return result;
  }
}
