// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.enums;

/** Sort order of a table column. */
public enum TableSortState {
  NONE, ASCENDING, DESCENDING
}
