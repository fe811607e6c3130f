// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.type;

/** A date value of a control. */
public class DataDate extends AbstractDataType {

  public DataDate(java.sql.Date value) {
    super(value);
  }

  /** @return the date as yyyy-MM-dd */
  public String getValueAsShortString() {
    return getValueAsString();
  }
}
