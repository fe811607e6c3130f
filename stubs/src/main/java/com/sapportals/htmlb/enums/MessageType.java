// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.enums;

/** Kind of a message. */
public enum MessageType {
  NONE, TEXT, INFO, WARNING, ERROR, STOP, LOADING, VALIDATION, OK
}
