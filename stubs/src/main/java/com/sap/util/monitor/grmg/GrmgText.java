// Stand-in for the availability-monitoring (GRMG) customizing library (see GrmgProperty).
package com.sap.util.monitor.grmg;

/** A description in one language. */
public class GrmgText {
  private String description;
  private String language;

  public void setDescription(String description) {
    this.description = description;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  String getDescription() {
    return description;
  }

  String getLanguage() {
    return language;
  }
}
