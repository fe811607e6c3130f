// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.type;

/** The value of a control or table cell. */
public class AbstractDataType {

  private final Object value;

  public AbstractDataType(Object value) {
    this.value = value;
  }

  public String getValueAsString() {
    return value == null ? "" : value.toString();
  }

  public Object getValue() {
    return value;
  }

  public String toString() {
    return getValueAsString();
  }
}
