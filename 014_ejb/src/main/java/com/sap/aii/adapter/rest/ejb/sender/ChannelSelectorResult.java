/*
 * Base for the outcome of one channel selection check. It holds whether the check matched and
 * builds a localized message from a key derived from the concrete class's simple name and from the
 * subclass's parameters.
 */
package com.sap.aii.adapter.rest.ejb.sender;

import com.sap.aii.adapter.rest.ejb.common.Localizer;

public abstract class ChannelSelectorResult {
  protected boolean matches_;

  public ChannelSelectorResult(boolean matches) {
    matches_ = matches;
  }

  protected abstract Object[] getParams();

  public boolean matches() {
    return matches_;
  }

  public String localize(Localizer localizer) {
    String message = localizer.message(getKey(), getParams());
    return message;
  }

  /**
   * Defaults to no extra detail; subclasses that record a cause override this.
   */
  public String additionalMessage(Localizer localizer) {
    return "";
  }

  protected String getKey() {
    return makeKey(getClass());
  }

  /**
   * Uses the simple name only; for example, EndpointMatchesResult gives the key
   * "SELECT.EndpointMatchesResult".
   */
  public static String makeKey(Class clazz) {
    return "SELECT." + clazz.getSimpleName();
  }
}
