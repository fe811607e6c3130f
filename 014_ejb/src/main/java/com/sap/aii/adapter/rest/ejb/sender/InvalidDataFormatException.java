/*
 * Parsing error that keeps the expected and the actual data format, in that constructor order.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Data format {0} does not match expected format {1}")
public class InvalidDataFormatException extends MessageParsingException {

  private String want;
  private String have;

  public InvalidDataFormatException(String want, String have) {
    this.want = want;
    this.have = have;
  }

  @Override
  public Object[] getParams() {
    // Reversed from the constructor order so that {0} shows the actual format and {1} the expected
    // one.
    return new Object[] { have, want };
  }

}
