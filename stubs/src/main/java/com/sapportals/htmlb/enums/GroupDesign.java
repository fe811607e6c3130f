// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.enums;

/** Look of a group frame. */
public enum GroupDesign {
  PRIMARYCOLOR, SAPCOLOR, SECONDARYBOX, SECONDARYBOXCOLOR
}
