/*
 * Static helpers that normalize resource names. File names get forward slashes, no leading slashes
 * and a lower-cased extension. Class names are converted between path form and dotted form with a
 * ".class" suffix.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Locale;

final class NameUnification {

	private static final Logger LOG = Logger.getLogger(NameUnification.class.getName());

	private static final char DOT = '.';

	private static final String SLASH = "/";

	private static final char WRONG_SLASH = '\\';

	private static final char RIGHT_SLASH = SLASH.charAt(0);

	private static final String CLASS = ".class";

	private NameUnification() {
	}

	public static String getNormelizedFileName(String name) {
		if (name == null) {
			return null;
		}

		// Example: "\\dir\\Schema.XSD" becomes "/dir/Schema.XSD", then "dir/Schema.XSD", then
		// "dir/Schema.xsd".
		name = name.replace(WRONG_SLASH, RIGHT_SLASH);

		name = deleteStartingSlahes(name);

		return endingToLowerCase(name);
	}

	static String getClassName(String name) {
		if (name == null) {
			return null;
		}
		LOG.debug(name);
		// Both slash kinds become dots, e.g. "a/b\\C" gives "a.b.C".
		return name.replace(WRONG_SLASH, DOT).replace(RIGHT_SLASH, DOT);
	}

	private static String deleteStartingSlahes(String name) {
		if (name.startsWith(SLASH)) {
			// Each recursive call removes one leading slash, so "//a" ends as "a".
			return deleteStartingSlahes(name.substring(1));
		}
		return name;
	}

	static String getFileNameForClassName(String className) {
		// Example: "a.b.C" gives "a/b/C.class"; a null className throws NullPointerException here,
		// unlike the null-returning helpers.
		return className.replace(DOT, RIGHT_SLASH) + CLASS;

	}

	private static String endingToLowerCase(String name) {
		int i = name.lastIndexOf(DOT);
		if (i != -1) {
			// Only the text from the last dot onward is lowered, and the ENGLISH locale keeps the
			// result independent of the default locale; a name without a dot is returned as is.
			String ending = name.substring(i).toLowerCase(Locale.ENGLISH);
			return name.substring(0, i) + ending;
		}
		return name;
	}

	public static String getClassFile(final String name) {
		final String className = getClassName(name);
		// Example: "a/b/C" becomes "a.b.C" and then "a/b/C.class".
		return getFileNameForClassName(className);
	}

}
