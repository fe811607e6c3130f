// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

import com.sapportals.htmlb.type.AbstractDataType;

/** A control whose value the user enters. */
public interface IUserDataComponent {

  AbstractDataType getValueAsDataType();

  /** Takes the value the browser sent. */
  void setValueFromRequest(String value);
}
