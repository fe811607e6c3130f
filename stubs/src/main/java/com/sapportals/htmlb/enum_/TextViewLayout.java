// Stand-in for the web UI control library (older enumeration package): called members only.
package com.sapportals.htmlb.enum_;

/** How a text is laid out. */
public enum TextViewLayout {
  NATIVE, BLOCK, PARAGRAPH
}
