/*
 * Builds sequence ids as an uppercase prefix followed by zero-padded random digits, with settings
 * taken from adapter properties or from constructor arguments. The prefix is cut to 15 characters,
 * and the digit count is clamped to at least 1 and to at most 16 minus the prefix length.
 */
package com.sap.aii.adapter.xi.routing.order;

import com.sap.aii.adapter.xi.ms.XIAdapter;

import java.util.Locale;

public class SequenceIdGenerator {
	private static final String DEFAULT_AUTO_SERIALIZATION_PREFIX = "XI_SERIALIZE";
	private static final int DEFAULT_AUTO_SERIALIZATION_SIZE = 4;

	private String autoSerializationPrefix;
	private int randomNumberSize;

	public SequenceIdGenerator() {
		// A non-numeric size property makes Integer.parseInt throw NumberFormatException out of
		// the constructor.
		String autoSerializationPrefix = XIAdapter.getProperty(
				"routing.auto.serialization.prefix",
				getDefaultAutoSerializationPrefix()); 
		String randomNumberSizeProperty = XIAdapter
				.getProperty(
						"routing.auto.serialization.size",
						String.valueOf(getDefaultAutoSerializationSize()));
		validateAndSetFormatSettings(autoSerializationPrefix,
				Integer.parseInt(randomNumberSizeProperty));
	}

	public SequenceIdGenerator(String prefix, int randomNumberSize) {
		validateAndSetFormatSettings(prefix, randomNumberSize);
	}

	private void validateAndSetFormatSettings(String autoSerializationPrefix,
			int sizeOfRandomNumber) {
		this.autoSerializationPrefix = validateSerializationPrefix(autoSerializationPrefix);
		this.randomNumberSize = validateSizeOfRandomNumber(
				this.autoSerializationPrefix.length(), sizeOfRandomNumber);
	}

	private String validateSerializationPrefix(String autoSerializationPrefix) {
		String result = autoSerializationPrefix;
		if (autoSerializationPrefix.length() > 15) {
			result = autoSerializationPrefix.substring(0, 15);
		}
		return result.toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Example: the default prefix "XI_SERIALIZE" has 12 characters, so size 4 stays 4 while size 6
	 * becomes 16 - 12 = 4. A size of 0 or below becomes 1.
	 */
	private int validateSizeOfRandomNumber(int autoSerializationPrefixLength,
			int sizeOfRandomNumber) {
		int result = sizeOfRandomNumber;
		int lowerLimit = 1;
		int upperLimit = 16;
		if (lowerLimit >= result) {
			result = lowerLimit;
		}
		if (autoSerializationPrefixLength + result > upperLimit) {
			result = upperLimit - autoSerializationPrefixLength;
		}
		return result;
	}

	public String generate() {
		// For size 4 the format is "%04d", and Math.random() times 10^4 truncates to 0 through
		// 9999. For example, 0.0421 gives "XI_SERIALIZE0421".
		final String formatString = String.format("%%0%dd",
				Integer.valueOf(randomNumberSize));
		return autoSerializationPrefix
				+ String.format(formatString, Integer.valueOf((int) (Math
						.random() * Math.pow(10, randomNumberSize))));
	}

	public static String getDefaultAutoSerializationPrefix() {
		return DEFAULT_AUTO_SERIALIZATION_PREFIX;
	}

	public static int getDefaultAutoSerializationSize() {
		return DEFAULT_AUTO_SERIALIZATION_SIZE;
	}
}
