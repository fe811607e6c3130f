/*
 * Validation error for a value outside the allowed bounds, keeping the value and both bounds as
 * strings for the message.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes;

import com.sap.aii.af.service.cpa.Channel;

public class RangeExceededException extends ParameterValidationException {
  public String value;
  public String min;
  public String max;
  
  public RangeExceededException(Channel channel, String name, String value, String min, String max) {
    super(channel, name);
    this.value = value;
    this.min = min;
    this.max = max;
  }
  
  public String getMessage() {
    return "Value '" + value + "' for parameter " + name + " out of range. Min: " + min + ", max: " + max;
  }
}
