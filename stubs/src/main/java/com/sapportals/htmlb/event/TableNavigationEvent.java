// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.event;

import java.util.Map;

/** Paging in a table; parameter "firstVisibleRow" gives the first row shown after it. */
public class TableNavigationEvent extends Event {

  public TableNavigationEvent(String action, String componentName, Map<String, String> parameters) {
    super(action, componentName, parameters);
  }

  public int getFirstVisibleRowAfter() {
    return getIntParameter("firstVisibleRow");
  }
}
