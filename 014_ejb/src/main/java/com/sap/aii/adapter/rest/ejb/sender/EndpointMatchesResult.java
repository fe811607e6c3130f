/*
 * Result of comparing the request URL with a configured endpoint; the URL fills {0} and the
 * endpoint fills {1} of the message text.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("URL '{0}' matches configured endpoint '{1}'")
public class EndpointMatchesResult extends ChannelSelectorResult {
  String url_;
  String endpoint_;

  public EndpointMatchesResult(String url, String endpoint, boolean matches) {
    super(matches);
    url_ = url;
    endpoint_ = endpoint;
  }

  @Override
  protected Object[] getParams() {
    return new Object[] { url_, endpoint_ };
  }
}
