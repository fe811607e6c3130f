/*
 * Holds shared regex patterns for checking whether text can serve as an AS2 name.
 */
package com.sap.aii.adapter.as2.ra.api.pdu;

import java.util.regex.Pattern;

public abstract class AS2Text
{
	/**
	 * Allows 1 to 128 printable characters, excluding space, double quote and backslash.
	 */
	public static Pattern AS2TEXT_PATTERN     = Pattern. compile( "[\\x21\\x23-\\x5B\\x5D-\\x7E]{1,128}");
	public static Pattern AS2QTEXT_PATTERN        = Pattern.compile("[\\x20-\\x7E]{1,128}");
	
}
