/*
 * Result of comparing the request's HTTP operation with the expected one; the received value fills
 * {0} and the expected value fills {1}.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("HTTP Operation '{0}' matches expected value '{1}'")
public class OperationMatchesResult extends ChannelSelectorResult {

  public String want_;
  public String got_;

  public OperationMatchesResult(String want, String got, boolean matches) {
    super(matches);
    want_ = want;
    got_ = got;
  }

  @Override
  public Object[] getParams() {

    // Reversed from the constructor order (want, got) so that the received operation appears
    // first.
    return new Object[] { got_, want_ };
  }
}
