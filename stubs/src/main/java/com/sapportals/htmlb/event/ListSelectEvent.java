// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.event;

import java.util.Map;

public class ListSelectEvent extends Event {

  public ListSelectEvent(String action, String componentName, Map<String, String> parameters) {
    super(action, componentName, parameters);
  }
}
