package com.sap.aii.utilxi.prop.api;

import java.util.Locale;

/**
 * Enum with supported usage types.
 */
public enum UsageType {
	/**
	 * Default if nothing else could be asssumed.
	 */
	UNKNOWN,
	XPI,
	CE,
	AEX;

	/**
	 * Gets enum representation of usage type string.
	 *
	 * @param rawUsageType raw string representation
	 * @return enum representation
	 */
	public static UsageType getUsageType(final String rawUsageType) {
		UsageType usageType;
		if (rawUsageType == null) {
			usageType = UNKNOWN;
		} else {
			try {
				// The input is upper-cased with the English locale, so letter mapping does not
				// depend on the default locale; surrounding blanks are removed and unknown names
				// map to UNKNOWN.
				usageType = UsageType.valueOf(rawUsageType.toUpperCase(Locale.ENGLISH).trim());
			} catch (final IllegalArgumentException ex) {
				// value not defined in our version!
				usageType = UNKNOWN;
			}
		}
		return usageType;
	}
}
