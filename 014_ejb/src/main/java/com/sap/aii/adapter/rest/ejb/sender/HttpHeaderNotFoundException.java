/*
 * Parsing error carrying the name of an HTTP header missing from the request; the name fills
 * placeholder {0}.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("HTTP header '{0}' not found in request")
public class HttpHeaderNotFoundException extends MessageParsingException {
  private String name_;

  public HttpHeaderNotFoundException(String name) {
    name_ = name;
  }

  @Override
  public Object[] getParams() {
    return new Object[] { name_ };
  }
}
