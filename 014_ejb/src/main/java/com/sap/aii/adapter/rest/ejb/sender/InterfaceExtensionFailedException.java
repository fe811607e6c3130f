/*
 * Parsing error with a fixed message text, so it carries no parameters.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Could not parse message content to add interface element")
public class InterfaceExtensionFailedException extends MessageParsingException {
  @Override
  public Object[] getParams() {
    return new Object[0];
  }
}
