// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.event;

import java.util.Map;

/** Selection of a table row; parameter "row" gives the visible row index (from 1). */
public class TableRowSelectionEvent extends Event {

  public TableRowSelectionEvent(String action, String componentName, Map<String, String> parameters) {
    super(action, componentName, parameters);
  }

  public int getVisibleRowIndex() {
    return getIntParameter("row");
  }
}
