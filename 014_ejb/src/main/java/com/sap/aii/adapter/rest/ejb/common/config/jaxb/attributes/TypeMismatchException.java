/*
 * Validation error raised when a parameter value does not fit the expected type.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes;

import com.sap.aii.af.service.cpa.Channel;

public class TypeMismatchException extends ParameterValidationException {
  public String found;
  public String expected;
  
  /**
   * Note the argument order: expected comes before found, the reverse of how the fields are
   * declared.
   */
  public TypeMismatchException(Channel channel, String name, String expected, String found) {
    super(channel, name);
    this.found = found;
    this.expected = expected;
  }
  
  public String getMessage() {
    return "The parameter " + name + " is not valid for type " + found + ", expected " + expected;
  }
}
