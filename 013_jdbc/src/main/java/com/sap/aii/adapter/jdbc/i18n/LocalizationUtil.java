package com.sap.aii.adapter.jdbc.i18n;

import com.sap.aii.adapter.jdbc.util.StringUtil;
import com.sap.aii.af.service.administration.api.i18n.LocalizationCallback;
import com.sap.aii.af.service.administration.api.i18n.LocalizationNotPossibleException;
import com.sap.aii.af.service.administration.api.i18n.ResourceBundleLocalizationCallback;

import java.util.Locale;

/**
 * Static helpers only; every lookup failure degrades to a readable string instead of an exception.
 */
public class LocalizationUtil {
	/**
	 * Class cannot be instantiated.
	 */
	private LocalizationUtil() {	
	}
	
	/**
	 * Returns the localization callback used for string translation.
	 * 
	 * @return the localization callback.
	 */
	public static LocalizationCallback getLocalizationCallback() {
		// A new callback is built on every call, bound to the rb_JDBCAdapter_ChannelMonitor bundle
		// in this class's own package and class loader.
		return new ResourceBundleLocalizationCallback(LocalizationUtil.class.getPackage().getName() + ".rb_JDBCAdapter_ChannelMonitor", LocalizationUtil.class.getClassLoader());
	}

	/**
	 * Returns a localized message in the ENGLISH locale.
	 * 
	 * @param rbKey key for the message
	 * @param params parameters for the message
	 * @return the localized message.
	 */
	public static String localizeMessage(String rbKey, Object ... params) {
		String localizedMessage = rbKey;
		try {
			// The lookup and the formatting share one try block, so a failed lookup skips
			// formatting and falls through to the key-plus-parameters form.
			localizedMessage = LocalizationUtil.getLocalizationCallback().localizeString(rbKey, Locale.ENGLISH);	
			localizedMessage = StringUtil.formatMessage(localizedMessage, params, Locale.ENGLISH);
		} catch (LocalizationNotPossibleException e) {
			// return rbKey followed by the parameters, separated by ';'
			StringBuffer result = new StringBuffer();
			result.append(rbKey);
			for (int ii=0; ii<params.length; ii++) {
				result.append(';');
				result.append(params[ii]);
			}
			return result.toString();
		}
		return localizedMessage;
	}

	/**
	 * Returns a localized message in the given locale.
	 * 
	 * @param rbKey key for the message
	 * @param locale locale of the message
	 * @param params parameters for the message
	 * @return the localized message.
	 */
	public static String localizeMessage(String rbKey, Locale locale, Object ... params) {
		String localizedMessage = rbKey;
		try {
			// Same as the English overload except the locale is passed both to the lookup and to
			// the formatting, so dates and numbers follow it too.
			localizedMessage = LocalizationUtil.getLocalizationCallback().localizeString(rbKey, locale);	
			localizedMessage = StringUtil.formatMessage(localizedMessage, params, locale);
		} catch (LocalizationNotPossibleException e) {
			// return rbKey followed by the parameters, separated by ';'
			StringBuffer result = new StringBuffer();
			result.append(rbKey);
			for (int ii=0; ii<params.length; ii++) {
				result.append(';');
				result.append(params[ii]);
			}
			return result.toString();
		}
		return localizedMessage;
	}
	
	/**
	 * Returns a localized message in the given locale.
	 * 
	 * @param rbKey key for the message
	 * @param locale locale of the message
	 * @return the localized message.
	 */
	public static String localizeMessage(String rbKey, Locale locale) {
		// An empty array rather than null, so the fallback loop over params never has to deal with
		// a missing array.
		return localizeMessage(rbKey, locale, new Object [] {});
	}
}
