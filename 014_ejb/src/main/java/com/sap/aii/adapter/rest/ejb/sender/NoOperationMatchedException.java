/*
 * Parsing error keeping the raw operation value that mapped to no REST operation; the value fills
 * {0}.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Could not map raw operation value '{0}' to a REST operation")
public class NoOperationMatchedException extends MessageParsingException {
  private String rawOp_;

  public NoOperationMatchedException(String rawOp) {
    rawOp_ = rawOp;

  }

  @Override
  protected Object[] getParams() {
    return new Object[] { rawOp_ };
  }

}
