// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.type;

/** A text value of a control. */
public class DataString extends AbstractDataType {

  public DataString(String value) {
    super(value);
  }

  public String getValue() {
    return (String) super.getValue();
  }
}
