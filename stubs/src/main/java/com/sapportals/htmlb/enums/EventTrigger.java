// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.enums;

/** What raises an event. */
public enum EventTrigger {
  ON_CLICK, ON_SELECT
}
