/*
 * Validation error for a value longer than the attribute's maximum length, carrying the value and
 * that limit for the message.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes;

import com.sap.aii.af.service.cpa.Channel;

public class LengthExceededException extends ParameterValidationException {
  public String value;
  public int length;
  
  public LengthExceededException(Channel channel, String name, String value, int length) {
    super(channel, name);
    this.value = value;
    this.length = length;
  }
  
  public String getMessage() {
    return "Value '" + value + "' for parameter " + name + " exceeds maximum length of " + length;
  }
}
