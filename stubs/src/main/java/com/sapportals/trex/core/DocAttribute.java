// Stand-in for the search server client: one attribute value of a document.
package com.sapportals.trex.core;

public class DocAttribute {

  private final String name;
  private final String value1;
  private final String value2;

  public DocAttribute(String name, String value1, String value2) {
    this.name = name;
    this.value1 = value1;
    this.value2 = value2;
  }

  public String getAttributeName() {
    return name;
  }

  public String getValue1() {
    return value1;
  }

  public String getValue2() {
    return value2;
  }
}
