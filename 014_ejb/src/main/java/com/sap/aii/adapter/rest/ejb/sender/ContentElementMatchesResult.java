/*
 * Records a check of one content element's extracted value against a pattern, with an optional
 * AdapterException as the cause. The constructor takes the pattern before the value, but the
 * parameters put the value second to fit the message text.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.Localizer;
import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;
import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Content element '{0}' -> '{1}' matches pattern '{2}'")
public class ContentElementMatchesResult extends ChannelSelectorResult {
  private String element_;
  private String value_;
  private String pattern_;
  private AdapterException ex_;

  public ContentElementMatchesResult(String element, String pattern, String value, boolean matches) {
    super(matches);
    element_ = element;
    value_ = value;
    pattern_ = pattern;
  }

  @Override
  protected Object[] getParams() {
    // Order fills the @Text placeholders: {0}=element, {1}=value, {2}=pattern.
    return new Object[] { element_, value_, pattern_ };
  }

  public void setCause(AdapterException ex) {
    ex_ = ex;
  }

  @Override
  public String additionalMessage(Localizer localizer) {
    // Returns the cause's plain getMessage rather than a localized text, so the localizer argument
    // is ignored here.
    if (ex_ != null) {
      return ex_.getMessage();
    }
    return "";
  }
}
