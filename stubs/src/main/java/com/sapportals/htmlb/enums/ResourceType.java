// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.enums;

/** Kind of a head resource. */
public enum ResourceType {
  CSS, SCRIPT
}
