/*
 * Validation error raised when a parameter value has the wrong form, recording the value found and
 * a description of what was expected.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes;

import com.sap.aii.af.service.cpa.Channel;

public class IllegalValueException extends ParameterValidationException {
  String found;
  String expected;

  public IllegalValueException(Channel channel, String name, String found, String expected) {
    super(channel, name);
    this.found = found;
    this.expected = expected;
  }

  public String getMessage() {
    return "Illegal value for parameter " + name + ": '" + found + "', expected " + expected;
  }
}
