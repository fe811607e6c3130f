/*
 * Validation error raised when a required parameter has no value on the channel.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes;

import com.sap.aii.af.service.cpa.Channel;

public class RequiredParameterMissingException extends ParameterValidationException {
 
  public String getMessage() {
    return "Required parameter " + name + " is not defined";
  }
  
  public RequiredParameterMissingException(Channel channel, String name) {
    super(channel, name);
  }
}
