// Stand-in for the web UI control library (older enumeration package): called members only.
package com.sapportals.htmlb.enum_;

/** Look of a text. */
public enum TextViewDesign {
  STANDARD, EMPHASIZED, HEADER1, HEADER2, HEADER3
}
