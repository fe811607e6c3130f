// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.event;

import java.util.Map;

/** A click on a column header; parameter "column" gives the column (from 1). */
public class TableHeaderClickEvent extends Event {

  public TableHeaderClickEvent(String action, String componentName, Map<String, String> parameters) {
    super(action, componentName, parameters);
  }

  public int getColumn() {
    return getIntParameter("column");
  }
}
