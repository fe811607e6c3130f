package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;

import java.util.Locale;

/**
 * Baseclass of possible internationalized (and therefore localized) exception hierarchies.
 */
public interface IBaseException
{
  void setRootCause(Throwable aRootCause);

  Throwable getRootCause();

  void setMessage(String aMessage);

  void setBabelMessage(BabelMessage aBabelMessage);

  void setAssistanceMessage(Message aAssistanceMessage);

  BabelMessage getBabelMessage();

  Message getAssistanceMessage();

  /**
   * Resolves any internationalized message using aLocale, so that later getMessage calls no longer
   * depend on a locale.
   */
  void finallyLocalize(Locale aLocale);

  /**
   * Get the message, especially if the message is localized.
   * @param aLocale If the message is internationalized (maybe: has not yet been localized),
   * this will be used to retrieve the message. If the message is not internationalized,
   * <code>aLocale</code> is ignored.
   * @return The message, if the parameter <code>aLocale</code> is supported.
   * If the message is not localizable, this parameter is ignored and
   * the message returned. If the message is localizable and the locale
   * is not supported, <code>null</code> is returned.
   */
  String getMessage(Locale aLocale);

  String getMessage();

  String getErrorCode();

  /**
   * The severity may be overridden with setSeverity when this exception is wrapped.
   */
  Level getSeverity();

  /**
   * @return If "true", then the exception usually needs to be wrapped
   * into a <code>new BaseRuntimeException(this)</code>
   * before visualizing it to an end user.
   */
  boolean getWrapBeforeVisualisation();

  /**
   * For wrapped exceptions, the severity might need to be adapted
   * before what would be output for the exception itself.
   * This method permits to do this.
   * @param aSeverity The severity for the exception.
   */
  void setSeverity(Level aSeverity);
}
