// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.enums;

/** Look of a button. */
public enum ButtonDesign {
  STANDARD, EMPHASIZED
}
