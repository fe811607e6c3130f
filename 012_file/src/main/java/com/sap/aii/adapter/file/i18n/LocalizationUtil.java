package com.sap.aii.adapter.file.i18n;

import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.service.administration.api.i18n.LocalizationCallback;
import com.sap.aii.af.service.administration.api.i18n.LocalizationNotPossibleException;
import com.sap.aii.af.service.administration.api.i18n.ResourceBundleLocalizationCallback;

import java.util.Locale;

/**
 * Contains localization utils.
 */
public class LocalizationUtil
{
  /**
   * Localization callback, created lazily.
   */
  private static LocalizationCallback callback_;

  /**
   * Prevent instantiation of this class.
   */
  private LocalizationUtil()
  {
  }

  /**
   * Returns localization callback.
   * The returned callback is created from resource bundles in
   * package com.sap.aii.adapter.file.i18n.
   *
   * @return Localization callback
   */
  public static synchronized LocalizationCallback getLocalizationCallback()
  {
    // The method is synchronized so that concurrent first calls build only one callback; later
    // calls return the cached instance.
    if (callback_ == null)
    {
      // The bundle base name is derived from this class's package, so moving the class to another
      // package changes which bundle is loaded.
      callback_ = new ResourceBundleLocalizationCallback(
          LocalizationUtil.class.getPackage().getName()
              + ".rb_FileAdapter_ChannelMonitor",
          LocalizationUtil.class.getClassLoader());
    }
    return callback_;
  }

  /**
   * Localizes resource bundle message.
   *
   * @param rbKey Resource bundle key
   * @param params Parameters
   * @return Localized message in English locale
   */
  public static String localizeMessage(String rbKey, Object... params)
  {
    // The key is the starting value, but every exit of this method replaces it with either the
    // formatted text or the fallback built below.
    String localizedMessage = rbKey;
    try
    {
      localizedMessage =
        getLocalizationCallback().localizeString(rbKey, Locale.ENGLISH);
      localizedMessage =
        StringUtil.formatMessage(localizedMessage, params, Locale.ENGLISH);
      // OK
      return localizedMessage;
    }
    catch (LocalizationNotPossibleException e)
    {// Not OK; an error occurred during localization
      // Fallback used when the key cannot be localized: the key followed by each parameter,
      // separated by semicolons, for example key "ERROR_MSG" with params "a" and 5 gives
      // "ERROR_MSG;a;5". A null parameter appears as "null".
      StringBuffer result = new StringBuffer();
      result.append(rbKey);
      // No parameters yields just the key.
      for (int ii = 0; ii < params.length; ii++)
      {
        result.append(';');
        result.append(params[ii]);
      }
      return result.toString();
    }
  }

  /**
   * Localizes resource bundle message.
   *
   * @param rbKey Resource bundle key
   * @param locale Locale
   * @param params Parameters
   * @return Localized message for specified locale
   */
  public static String localizeMessage(String rbKey, Locale locale,
      Object... params)
  {
    String localizedMessage = rbKey;
    try
    {
      // The caller's locale is used both for lookup and for formatting, so numbers and dates in
      // the parameters follow that locale.
      localizedMessage = getLocalizationCallback().localizeString(rbKey, locale);
      localizedMessage =
        StringUtil.formatMessage(localizedMessage, params, locale);
      // OK
      return localizedMessage;
    }
    catch (LocalizationNotPossibleException e)
    {// Not OK; an error occurred during localization
      // Same fallback format as the English variant, so a failure reads identically whatever
      // locale was asked for.
      StringBuffer result = new StringBuffer();
      result.append(rbKey);
      for (int ii = 0; ii < params.length; ii++)
      {
        result.append(';');
        result.append(params[ii]);
      }
      return result.toString();
    }
  }

  /**
   * Localizes resource bundle message.
   *
   * @param rbKey Resource bundle key
   * @param locale Locale
   * @return Localized message for specified locale
   */
  public static String localizeMessage(String rbKey, Locale locale)
  {
    // An empty array, not null, is passed so that the fallback loop over parameters has something
    // to iterate.
    return localizeMessage(rbKey, locale, new Object[]{});
  }
}
