package com.sap.aii.utilxi.web.cachemonitoring.util.container;

/**
 * Cached property of a back-end cache object: name, namespace, state and value, all as strings.
 */
public class Properties {

  private String name = null;

  private String namespace = null;

  private String state = null;

  private String value = null;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getNamespace() {
    return namespace;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
