package com.sap.aii.utilxi.web.cachemonitoring.util.container;

/**
 * Cached container element of an alert category: name, type and description.
 */
public class AlertCategoryContainer {

  private String name = null;

  private String type = null;

  private String description = null;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
