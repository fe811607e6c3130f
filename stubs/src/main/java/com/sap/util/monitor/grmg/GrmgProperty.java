// Stand-in for the availability-monitoring (GRMG) customizing library: the customizing model
// and its XML file (see GrmgCustomizingXmlGenerator). Called members only.
package com.sap.util.monitor.grmg;

/** A name/value property of a monitored component. */
public class GrmgProperty {
  private String name;
  private String value;

  public void setName(String name) {
    this.name = name;
  }

  public void setValue(String value) {
    this.value = value;
  }

  String getName() {
    return name;
  }

  String getValue() {
    return value;
  }
}
