// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.enums;

/** How rows of a table are selected. */
public enum TableSelectionMode {
  NONE, SINGLESELECT, MULTISELECT
}
