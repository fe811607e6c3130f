// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.event;

import java.util.Collections;
import java.util.Map;

/**
 * A server event sent by the browser: the action (handler name) and the component that raised it,
 * plus event parameters. In the plain HTML the stand-in renders, a submit control named
 * "htmlbevt_&lt;action&gt;" with the component id as value raises it.
 */
public class Event {

  private final String action;
  private final String componentName;
  private final Map<String, String> parameters;

  public Event(String action, String componentName, Map<String, String> parameters) {
    this.action = action;
    this.componentName = componentName;
    this.parameters = parameters == null ? Collections.<String, String>emptyMap() : parameters;
  }

  public String getAction() {
    return action;
  }

  public String getComponentName() {
    return componentName;
  }

  /** @return the event parameter, or null */
  public String getParameter(String name) {
    return parameters.get(name);
  }

  protected int getIntParameter(String name) {
    String v = parameters.get(name);
    try {
      return v == null ? 0 : Integer.parseInt(v.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }
}
