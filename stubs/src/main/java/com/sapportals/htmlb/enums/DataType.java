// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.enums;

/** Data type of an input field's value. */
public enum DataType {
  STRING
}
