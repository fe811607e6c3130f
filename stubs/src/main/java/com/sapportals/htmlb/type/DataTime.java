// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.type;

/** A time value of a control (HH:mm:ss). */
public class DataTime extends AbstractDataType {

  public DataTime(java.sql.Time value) {
    super(value);
  }
}
