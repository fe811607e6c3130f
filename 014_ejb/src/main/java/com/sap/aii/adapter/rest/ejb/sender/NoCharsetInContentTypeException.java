/*
 * Parsing error keeping the Content-Type header value that lacked a character set; the value fills
 * {0}.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Content-type header does not contain a character set: {0}")
public class NoCharsetInContentTypeException extends MessageParsingException {
  private String value_;

  public NoCharsetInContentTypeException(String value) {
    value_ = value;
  }

  @Override
  public Object[] getParams() {
    return new Object[] { value_ };
  }
}
