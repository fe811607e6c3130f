/*
 * Base of the parameter validation errors; holds the channel and parameter name, and each subclass
 * builds its own message.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes;

import com.sap.aii.af.service.cpa.Channel;

public abstract class ParameterValidationException extends Exception {
  public String name;
  public Channel channel;
 
  public ParameterValidationException(Channel channel, String name) {
    this.channel = channel;
    this.name = name;
  }

  public abstract String getMessage();
}
