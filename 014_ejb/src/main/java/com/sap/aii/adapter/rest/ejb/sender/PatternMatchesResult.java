/*
 * Result of matching a URL pattern against the request URL. It may hold a ParseException or a
 * MessageParsingException as the reason, and that reason is localized into the additional message.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.Localizer;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;
import com.sap.aii.adapter.rest.ejb.parse.ParseException;

@Text("URL Pattern '{0}' matches request URL '{1}'")
public class PatternMatchesResult extends ChannelSelectorResult {
  private String pattern_;
  private String url_;
  private ParseException ex_;
  private MessageParsingException mex_;

  public PatternMatchesResult(String pattern, String url, boolean matches) {
    super(matches);
    pattern_ = pattern;
    url_ = url;
  }

  @Override
  protected Object[] getParams() {
    return new Object[] { pattern_, url_ };
  }

  /**
   * Overloaded setters keep the two cause kinds in separate fields; setting one does not clear the
   * other.
   */
  public void setCause(ParseException e) {
    ex_ = e;
  }

  public void setCause(MessageParsingException e) {
    mex_ = e;
  }

  @Override
  public String additionalMessage(Localizer localizer) {
    // If both causes are set, only the ParseException is reported.
    if (ex_ != null) {
      return ex_.localize(localizer);
    } else if (mex_ != null) {
      return mex_.localize(localizer);
    }
    return "";
  }
}
