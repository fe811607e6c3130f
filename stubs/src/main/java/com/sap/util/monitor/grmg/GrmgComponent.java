// Stand-in for the availability-monitoring (GRMG) customizing library (see GrmgProperty).
package com.sap.util.monitor.grmg;

import java.util.ArrayList;
import java.util.List;

/** A component that a scenario checks. */
public class GrmgComponent {
  private String name;
  private String version;
  private String type;
  final List<GrmgProperty> properties = new ArrayList<GrmgProperty>();

  public void setName(String name) {
    this.name = name;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void addProperty(GrmgProperty property) {
    properties.add(property);
  }

  String getName() {
    return name;
  }

  String getVersion() {
    return version;
  }

  String getType() {
    return type;
  }
}
