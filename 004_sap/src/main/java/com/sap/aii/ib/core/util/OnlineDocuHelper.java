package com.sap.aii.ib.core.util;

import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * This helper class determines the correct subdirectory under com.sap.aii.docu.url
 *
 */
public class OnlineDocuHelper {

	/**
	 * Returns the link to the Docu Root directory. This method decides which language
	 * to return. It takes either the language set by the client or it uses the current
	 * language set as default on the server. <br>
	 * The languages for which Docu is available are read from the property
	 * <tt>com.sap.aii.docu.languages</tt><br>
	 *
	 * The URL is taken from <tt>com.sap.aii.docu.url</tt>
	 *
	 * @param languageCode  the language code to use, can be null
	 *
	 * @return the name of the root directory for the language sensitive HTML pages
	 */
	public static String getOnlineDocuRoot (String languageCode) {
		AIIProperties prop = AIIProperties.getInstance();

		// A missing property defaults to "null". A value of "null" in any case is treated as
		// unset.
		String url = prop.getProperty("com.sap.aii.docu.url", "null");
		String languages = prop.getProperty("com.sap.aii.docu.languages", "null");

		if ("null".equalsIgnoreCase(url) || "null".equalsIgnoreCase(languages)) {
			return null;
		}

		// Ensures a separator so the language directory can be appended directly.
		if (!url.endsWith("/") && !url.endsWith("\\")) {
			url += "/";
		}

		StringTokenizer t = new StringTokenizer(languages, " \t,;:");

		String selectedLang = null;

		// A null or empty code falls back to the server's default locale language.
		if (languageCode == null || languageCode.length() == 0) {
			languageCode = Locale.getDefault().getLanguage();
		}

		// The first listed language is the fallback. A case-insensitive match overrides it.
		// Example: languages "en, de", code "DE" gives url + "DE".
		while (t.hasMoreTokens()) {
			String lang = t.nextToken();
			if (selectedLang == null) {
				selectedLang = lang;
			}
			if (lang.equalsIgnoreCase(languageCode)) {
				selectedLang = lang;
				break;
			}
		}

		// do we have any language available ?
		if (selectedLang == null) {
			return null;   // in that case we return null
		}

		// The directory name is the upper case language code
		selectedLang = selectedLang.toUpperCase(Locale.ENGLISH);

		return (url + selectedLang);
	}
}
