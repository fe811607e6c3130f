// Stand-in for the web UI control library (older enumeration package): called members only.
package com.sapportals.htmlb.enum_;

/** What raises an event. */
public enum EventTrigger {
  ON_CLICK
}
