// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.enums;

/** Vertical alignment in a grid cell. */
public enum CellVAlign {
  TOP, MIDDLE, BOTTOM
}
