/*
 * Parsing error carrying the name of a GET variable that was not found; that name fills
 * placeholder {0}.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("GET Variable {0} not found")
public class GetVariableNotFoundException extends MessageParsingException {
  private String name_;

  public GetVariableNotFoundException(String name) {
    name_ = name;
  }

  @Override
  protected Object[] getParams() {
    return new Object[] { name_ };
  }
}
