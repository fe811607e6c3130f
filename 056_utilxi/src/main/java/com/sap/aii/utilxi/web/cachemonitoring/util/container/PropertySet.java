package com.sap.aii.utilxi.web.cachemonitoring.util.container;

/**
 * Cached name/value pair of a parameter (for example of a mapping program).
 */
public class PropertySet {

  private String name = null;

  private String value = null;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
