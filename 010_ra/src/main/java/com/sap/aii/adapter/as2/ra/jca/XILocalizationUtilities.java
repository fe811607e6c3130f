/*
 * Builds localized texts for the channel monitor from a resource bundle in this class's own
 * package. getLocalizationCallback makes the callback that localizeMessage takes as its first
 * argument. localizeMessage looks up the key, then fills in the parameters. If localization is not
 * possible, it returns a plain fallback string instead of throwing.
 */
package com.sap.aii.adapter.as2.ra.jca;

import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.service.administration.api.i18n.LocalizationCallback;
import com.sap.aii.af.service.administration.api.i18n.LocalizationNotPossibleException;
import com.sap.aii.af.service.administration.api.i18n.ResourceBundleLocalizationCallback;

import java.util.Locale;

public class XILocalizationUtilities {

	private XILocalizationUtilities() {

	}

	public static LocalizationCallback getLocalizationCallback() {
		// The bundle name is the package name plus the suffix, giving
		// "com.sap.aii.adapter.as2.ra.jca.rb_JCAAdapter_ChannelMonitor". It is loaded through this
		// class's class loader so that the bundle is found next to the class.
		String resourceBundleName = XILocalizationUtilities.class.getPackage().getName()
				+ ".rb_JCAAdapter_ChannelMonitor";
		LocalizationCallback localCallback = new ResourceBundleLocalizationCallback(resourceBundleName,
				XILocalizationUtilities.class.getClassLoader());
		return localCallback;
	}

	public static String localizeMessage(LocalizationCallback localizationCallback, String rbKey, Object[] params,
			Locale locale) {
		String SIGNATURE = "localizeMessage(String rbKey, Object[] params, Locale locale)";
		// The key itself is the starting value and is returned unchanged only if the lookup
		// succeeds but formatting returns it as is.
		String localizedMessage = rbKey;
		try {
			localizedMessage = localizationCallback.localizeString(rbKey, locale);
			localizedMessage = StringUtil.formatMessage(localizedMessage, params, locale);
		} catch (LocalizationNotPossibleException e) {
			// The fallback joins the key and each parameter with semicolons; key "K" with
			// parameters {"a", 1} yields "K;a;1".
			StringBuffer result = new StringBuffer(200);
			result.append(rbKey);
			for (int ii = 0; ii < params.length; ii++) {
				result.append(';');
				result.append(params[ii]);
			}
			localizedMessage = result.toString();
		}
		return localizedMessage;
	}

}
