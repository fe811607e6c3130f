package com.sap.aii.security.lib.xml;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

public class XML {

	/*
	 * Private data
	 */
	private static final Location LOCATION = Location.getLocation(XML.class);
	/**
	 * Package-visible so that other classes in this package can log under the same category.
	 */
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * Checks, whether the entered value is a valid so called CharData of the
	 * XML-specification point 2.4, that is, it contains only valid characters,
	 * does not contain characters or character-sequences, that are not allowed
	 * in CharData ('Data which does not contain any markup is character data')
	 * and does not contain References.
	 * In case the entered value can not be checked for being proper CharData, an
	 * IllegalArgumentException('The entered value is NULL.') will be thrown.
	 * @return TRUE if the entered value is proper and defined CharData; FALSE
	 *         otherwise.
	 */
	public static boolean isCharData(String value) throws IllegalArgumentException {
		final String METHOD = "XML: isCharData( String )";

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "XML.XML: isCharData( String )", "Entered with value: {0}.", new Object[]{value});
		}
		// Null is a caller error and throws. An empty string passes every check and returns true.
		if (value == null) {
			throw new IllegalArgumentException("The entered value is NULL.");
		}
		/*
		 * 1st Check: Does this String contain the '<'?
		 */
		if (value.indexOf('<') > -1) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "XML.XML: isCharData( String )", "The '<' character is not allowed. Position: {0}.", new Object[]{Integer.toString(value.indexOf('<'))});
			}
			return false;
		}
		/*
		 * 2nd Check: Does this String contain the '&'?
		 */
		if (value.indexOf('&') > -1) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "XML.XML: isCharData( String )", "The '&' character is not allowed. Position: {0}.", new Object[]{Integer.toString(value.indexOf('&'))});
			}
			return false;
		}
		/*
		 * 3rd Check: Does this String contain the "]]>"?
		 */
		if (value.indexOf("]]>") > -1) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "XML.XML: isCharData( String )", "The character sequence ']]>' is not allowed. Position: {0}.", new Object[]{Integer.toString(value.indexOf("]]>"))});
			}
			return false;
		}
		/*
		 * 4th Check: Do all characters meet the XML-requirements?
		 */
		for (int i = 0; i < value.length(); i++) {
			if (!isChar(value.charAt(i))) {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, "XML.XML: isCharData( String )", "Illegal character at pos: {0}: {1}.", new Object[]{Integer.toString(i), new Character(value.charAt(i)).toString()});
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks, whether the entered value is a valid so called attValue of the
	 * XML-specification point 3.3.3, that is, it contains only valid characters
	 * and does not contain characters, that are not allowed in attValues, that
	 * is the '<' and either the ' or " depending on the entered boolean
	 * value (and also the rules for proper References are fulfilled).
	 * In case the entered value can not be checked for being proper attValue, an
	 * IllegalArgumentException('The entered value is NULL.') will be thrown.
	 * @return TRUE if the entered value is a proper and defined attValue; FALSE
	 *         otherwise.
	 */
	public static boolean isAttValue(String value, boolean quote) throws IllegalArgumentException {
		// Holds the slice most recently taken for a reference check. It is reassigned for the '%'
		// check.
		String reference;

		final String METHOD = "XML: isAttValue( String, boolean )";

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "XML.XML: isAttValue( String, boolean )", "Entered with value: {0}; quote: {1}.", new Object[]{value, new Boolean(quote).toString()});
		}
		if (value == null) {
			throw new IllegalArgumentException("The entered value is NULL.");
		}
		/*
		 * 1st Check: Does this String contain the '<'?
		 */
		if (value.indexOf('<') > -1) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "XML.XML: isAttValue( String, boolean )", "The '<' character is not allowed. Position: {0}.", new Object[]{Integer.toString(value.indexOf('<'))});
			}
			return false;
		}
		// When quote is true the value is meant to sit inside single quotes, so "'" is rejected.
		// When quote is false, '"' is rejected. The other quote character is allowed in both
		// cases.
		if (quote) {
			/*
			 * 2nd Check: Does this String quote = TRUE contain the "'"?
			 */
			if (value.indexOf('\'') > -1) {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, "XML.XML: isAttValue( String, boolean )", "The \"'\" character is not allowed. Position: {0}.", new Object[]{Integer.toString(value.indexOf('\''))});
				}
				return false;
			}
		} else {
			/*
			 * 3rd Check: Does this String quote = FALSE contain the '"'?
			 */
			if (value.indexOf('\"') > -1) {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, "XML.XML: isAttValue( String, boolean )", "The '\"' character is not allowed. Position: {0}.", new Object[]{Integer.toString(value.indexOf('\"'))});
				}
				return false;
			}
		}
		/*
		 * 5th Check: Do all characters meet the XML-requirements?
		 */
		for (int i = 0; i < value.length(); i++) {
			if (!isChar(value.charAt(i))) {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, "XML.XML: isAttValue( String, boolean )", "Illegal character at pos: {0}: {1}.", new Object[]{Integer.toString(i), new Character(value.charAt(i)).toString()});
				}
				return false;
			}
		}
		/*
		 * 6th Check: Is the first substring beginning with '&' (and the first
		 *            one beginning with '%') a proper Reference, that is,
		 *            '&' Name ';' (or '%' Name ';') with a proper Name?
		 */
		if (value.indexOf('&') > -1) {
			// Only the first '&' is examined. Later '&' characters are accepted whether or not a
			// ';' follows them.
			if (value.substring(value.indexOf('&')).indexOf(';') > -1) {
				// Cuts out the first '&' up to and including the next ';'. For "a&b;c", '&' is at
				// 1 and ';' is 2 further on, so the end index is 1 + 2 + 1 = 4 and the reference
				// is "&b;".
				reference = value.substring(value.indexOf('&'), value.indexOf('&') + value.substring(value.indexOf('&')).indexOf(';') + 1);
				// An empty reference such as "&;" has length 2. It is rejected here, because
				// isReference would throw IllegalArgumentException for it.
				if ((reference.length() < 3) || !isReference(reference)) {
					if (LOCATION.beDebug()) {
						LOCATION.debugT(CATEGORY, "XML.XML: isAttValue( String, boolean )", "Illegal reference: {0}. The allowed structure is: Reference ::= '&' Name ';'.", new Object[]{reference});
					}
					return false;
				}
			} else {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, "XML.XML: isAttValue( String, boolean )", "A Reference ::= '&' Name ';'. The closing character ';' is missing.", new Object[]{});
				}
				return false;
			}
		}
		// This check runs even when the '&' check passed. A value that holds both characters must
		// have a well-formed first reference for each of them.
		if (value.indexOf('%') > -1) {
			if (value.substring(value.indexOf('%')).indexOf(';') > -1) {
				// Same slicing as for '&', but it starts at the first '%'. For "x%n;" the '%' is
				// at 1 and the ';' is 2 further on, so the reference is "%n;".
				reference = value.substring(value.indexOf('%'), value.indexOf('%') + value.substring(value.indexOf('%')).indexOf(';') + 1);
				if ((reference.length() < 3) || !isReference(reference)) {
					if (LOCATION.beDebug()) {
						LOCATION.debugT(CATEGORY, "XML.XML: isAttValue( String, boolean )", "Illegal reference: {0}. The allowed structure is: Reference ::= '%' Name ';'.", new Object[]{reference});
					}
					return false;
				}
			} else {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, "XML.XML: isAttValue( String, boolean )", "A Reference ::= '%' Name ';'. The closing character ';' is missing.", new Object[]{});
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks, whether the entered value is a valid so called Reference of the
	 * XML-specification point 4.1.
	 * In case the entered value can not be checked for being proper Reference, an
	 * IllegalArgumentException('The entered value is NULL.') will be thrown.
	 * @return TRUE if the entered value is proper and defined Reference; FALSE
	 *         otherwise.
	 */
	public static boolean isReference(String value) throws IllegalArgumentException {
		final String METHOD = "XML: isReference( String )";

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "XML.XML: isReference( String )", "Entered with value: {0}.", new Object[]{value});
		}
		if (value == null) {
			throw new IllegalArgumentException("The entered value is NULL.");
		}
		// Anything shorter than three chars cannot hold a marker, a one-char name and ';'. Such
		// input is treated as a caller error and throws, instead of returning false.
		if (value.length() < 3) {
			throw new IllegalArgumentException("The entered value has length: " + Integer.toString(value.length()) + ".");
		}
		// Either marker is accepted in both directions. isAttValue also passes '%' slices through
		// this method.
		if ((value.charAt(0) != '%') && (value.charAt(0) != '&')) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "XML.XML: isReference( String )", "The first character is NOT of: '&' | '%' instead: {0}.", new Object[]{new Character(value.charAt(0)).toString()});
			}
			return false;
		}
		if (value.charAt(value.length() - 1) != ';') {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "XML.XML: isReference( String )", "The last character is NOT of: ';' instead: {0}.", new Object[]{new Character(value.charAt(value.length() - 1)).toString()});
			}
			return false;
		}
		// The text between the marker and ';' must be a non-empty Name. Length is at least 3 at
		// this point, so the substring is never empty, and isName does not throw its length error
		// here.
		if (!isName(value.substring(1, value.length() - 1))) {
			return false;
		}
		return true;
	}

	/**
	 * Checks, whether the entered value is a valid so called Name of the
	 * XML-specification point 2.3, that is, starts with a Letter | '_' | ':' and
	 * has only NameChars afterwards.
	 * In case the entered value can not be checked for being proper Name, an
	 * IllegalArgumentException('The entered value is NULL.') will be thrown.
	 * @return TRUE if the entered value is a proper and defined Name; FALSE
	 *         otherwise.
	 */
	public static boolean isName(String value) throws IllegalArgumentException {
		final String METHOD = "XML: isName( String )";

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "XML.XML: isName( String )", "Entered with value: {0}.", new Object[]{value});
		}
		if (value == null) {
			throw new IllegalArgumentException("The entered value is NULL.");
		}
		// An empty name throws instead of returning false. Callers that may pass "" must be ready
		// for IllegalArgumentException.
		if (value.length() < 1) {
			throw new IllegalArgumentException("The entered value has length: " + Integer.toString(value.length()) + ".");
		}
		// The first char is checked against the narrower start set: a Letter, '_' or ':'. Digits,
		// '.', '-', combining chars and extenders are valid only from position 1 on.
		if ((!isLetter(value.charAt(0))) && (value.charAt(0) != '_') && (value.charAt(0) != ':')) {
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "XML.XML: isName( String )", "The first character is NOT of: Letter | '_' | ':' instead: {0}.", new Object[]{new Character(value.charAt(0)).toString()});
			}
			return false;
		}
		// Starts at 1 because position 0 has already passed the stricter start-character test.
		for (int i = 1; i < value.length(); i++) {
			if (!isNameChar(value.charAt(i))) {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, "XML.XML: isName( String )", "Illegal character at pos: {0}: {1}.", new Object[]{Integer.toString(i), new Character(value.charAt(i)).toString()});
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks, whether the entered char is white space, that is, either a #x9,
	 * a #xA, a #xD or a #x20.
	 * @return TRUE if the entered value is one such white space char; FALSE
	 *         otherwise.
	 */
	public static boolean isWhiteSpace(char value) {
		final String METHOD = "XML: isWhiteSpace( char )";

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "XML.XML: isWhiteSpace( char )", "Entered with char: {0}.", new Object[]{new Character(value).toString()});
		}
		boolean isWhiteSpace = false;

		/*
		 * #x9
		 */
		if (value == 0x0009) {
			return true;
		}
		/*
		 * #xA
		 */
		if (value == 0x000A) {
			return true;
		}
		/*
		 * #xD
		 */
		if (value == 0x000D) {
			return true;
		}
		/*
		 * #x20
		 */
		if (value == 0x0020) {
			return true;
		}
		return isWhiteSpace;
	}

	/**
	 * Checks, whether the entered char is consistent with the XML-specification
	 * point 2.2, where it says that a char may be one of the following:
	 * #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD].
	 * @return TRUE if the entered value is one such allowed char; FALSE otherwise.
	 */
	public static boolean isChar(char value) {
		final String METHOD = "XML: isChar( char )";

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "XML.XML: isChar( char )", "Entered with char: {0}.", new Object[]{new Character(value).toString()});
		}
		boolean isChar = false;

		/*
		 * #x9
		 */
		if (value == 0x0009) {
			return true;
		}
		/*
		 * #xA
		 */
		if (value == 0x000A) {
			return true;
		}
		/*
		 * #xD
		 */
		if (value == 0x000D) {
			return true;
		}
		/*
		 * [#x20-#xD7FF]
		 */
		if ((value >= 0x0020) && (value <= 0xD7FF)) {
			return true;
		}
		/*
		 * [#xE000-#xFFFD]
		 */
		if ((value >= 0xE000) && (value <= 0xFFFD)) {
			return true;
		}
		return isChar;
	}

	/**
	 * Checks, whether the entered char is consistent with the XML-specification
	 * point 2.3 (production (4)), where it says that a char may be one of the
	 * following:
	 * Letter | Digit | '.' | '-' | '_' | ':' | CombiningChar | Extender. Since
	 * Letter already contains BaseChar and Ideographic, they need not be checked
	 * separately.
	 * @return TRUE if the entered value is one such allowed char; FALSE otherwise.
	 */
	public static boolean isNameChar(char value) {
		final String METHOD = "XML: isNameChar( char )";

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "XML.XML: isNameChar( char )", "Entered with char: {0}.", new Object[]{new Character(value).toString()});
		}
		boolean isNameChar = false;

		// A return of false from one sub-check falls through to the next one. The method is false
		// only when every sub-check fails.
		isNameChar = isLetter(value);
		if (isNameChar) {
			return isNameChar;
		}
		isNameChar = isDigit(value);
		if (isNameChar) {
			return isNameChar;
		}
		/*
		 * '.'
		 */
		if (value == 0x002E) {
			return true;
		}
		/*
		 * '-'
		 */
		if (value == 0x002D) {
			return true;
		}
		/*
		 * '_'
		 */
		if (value == 0x005F) {
			return true;
		}
		/*
		 * ':'
		 */
		if (value == 0x003A) {
			return true;
		}
		isNameChar = isCombiningChar(value);
		if (isNameChar) {
			return isNameChar;
		}
		isNameChar = isExtender(value);
		if (isNameChar) {
			return isNameChar;
		}
		return isNameChar;
	}

	/**
	 * Checks, whether the entered char is consistent with the XML-specification
	 * point 2.3 (production (88)), where it says that a char may be one of the
	 * following:
	 * #x0030-#x0039 | #x0660-#x0669 | #x06F0-#x06F9 | #x0966-#x096F | [...]
	 * @return TRUE if the entered value is one such allowed char; FALSE otherwise.
	 */
	public static boolean isDigit(char value) {
		final String METHOD = "XML: isDigit( char )";

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "XML.XML: isDigit( char )", "Entered with char: {0}.", new Object[]{new Character(value).toString()});
		}
		boolean isDigit = false;

		/*
		 * #x0030-#x0039
		 */
		if ((value >= 0x0030) && (value <= 0x0039)) {
			return true;
		}
		/*
		 * #x0660-#x0669
		 */
		if ((value >= 0x0660) && (value <= 0x0669)) {
			return true;
		}
		/*
		 * #x06F0-#x06F9
		 */
		if ((value >= 0x06F0) && (value <= 0x06F9)) {
			return true;
		}
		/*
		 * #x0966-#x096F
		 */
		if ((value >= 0x0966) && (value <= 0x096F)) {
			return true;
		}
		/*
		 * #x09E6-#x09EF
		 */
		if ((value >= 0x09E6) && (value <= 0x09EF)) {
			return true;
		}
		/*
		 * #x0A66-#x0A6F
		 */
		if ((value >= 0x0A66) && (value <= 0x0A6F)) {
			return true;
		}
		/*
		 * #x0AE6-#x0AEF
		 */
		if ((value >= 0x0AE6) && (value <= 0x0AEF)) {
			return true;
		}
		/*
		 * #x0B66-#x0B6F
		 */
		if ((value >= 0x0B66) && (value <= 0x0B6F)) {
			return true;
		}
		/*
		 * #x0BE7-#x0BEF
		 */
		if ((value >= 0x0BE7) && (value <= 0x0BEF)) {
			return true;
		}
		/*
		 * #x0C66-#x0C6F
		 */
		if ((value >= 0x0C66) && (value <= 0x0C6F)) {
			return true;
		}
		/*
		 * #x0CE6-#x0CEF
		 */
		if ((value >= 0x0CE6) && (value <= 0x0CEF)) {
			return true;
		}
		/*
		 * #x0D66-#x0D6F
		 */
		if ((value >= 0x0D66) && (value <= 0x0D6F)) {
			return true;
		}
		/*
		 * #x0E50-#x0E59
		 */
		if ((value >= 0x0E50) && (value <= 0x0E59)) {
			return true;
		}
		/*
		 * #x0ED0-#x0ED9
		 */
		if ((value >= 0x0ED0) && (value <= 0x0ED9)) {
			return true;
		}
		/*
		 * #x0F20-#x0F29
		 */
		if ((value >= 0x0F20) && (value <= 0x0F29)) {
			return true;
		}
		return isDigit;
	}

	/**
	 * Checks, whether the entered char is consistent with the XML-specification
	 * point 2.3 (production (87)), where it says that a char may be one of the
	 * following:
	 * #x0300-#x0345 | #x0360-#x0361 | #x0483-#x0486 |[...]
	 * @return TRUE if the entered value is one such allowed char; FALSE otherwise.
	 */
	public static boolean isCombiningChar(char value) {
		final String METHOD = "XML: isCombiningChar( char )";

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "XML.XML: isCombiningChar( char )", "Entered with char: {0}.", new Object[]{new Character(value).toString()});
		}
		boolean isCombiningChar = false;

		/*
		 * #x0300-#x0345
		 */
		if ((value >= 0x0300) && (value <= 0x0345)) {
			return true;
		}
		/*
		 * #x0360-#x0361
		 */
		if ((value >= 0x0360) && (value <= 0x0361)) {
			return true;
		}
		/*
		 * #x0483-#x0486
		 */
		if ((value >= 0x0483) && (value <= 0x0486)) {
			return true;
		}
		/*
		 * #x0591-#x05A1
		 */
		if ((value >= 0x0591) && (value <= 0x05A1)) {
			return true;
		}
		/*
		 * #x05A3-#x05B9
		 */
		if ((value >= 0x05A3) && (value <= 0x05B9)) {
			return true;
		}
		/*
		 * #x05BB-#x05BD
		 */
		if ((value >= 0x05BB) && (value <= 0x05BD)) {
			return true;
		}
		/*
		 * #x05BF
		 */
		if (value == 0x05BF) {
			return true;
		}
		/*
		 * #x05C1-#x05C2
		 */
		if ((value >= 0x05C1) && (value <= 0x05C2)) {
			return true;
		}
		/*
		 * #x05C4
		 */
		if (value == 0x05C4) {
			return true;
		}
		/*
		 * #x064B-#x0652
		 */
		if ((value >= 0x064B) && (value <= 0x0652)) {
			return true;
		}
		/*
		 * #x0670
		 */
		if (value == 0x0670) {
			return true;
		}
		/*
		 * #x06D6-#x06DC
		 */
		if ((value >= 0x06D6) && (value <= 0x06DC)) {
			return true;
		}
		/*
		 * #x06DD-#x06DF
		 */
		if ((value >= 0x06DD) && (value <= 0x06DF)) {
			return true;
		}
		/*
		 * #x06E0-#x06E4
		 */
		if ((value >= 0x06E0) && (value <= 0x06E4)) {
			return true;
		}
		/*
		 * #x06E7-#x06E8
		 */
		if ((value >= 0x06E7) && (value <= 0x06E8)) {
			return true;
		}
		/*
		 * #x06EA-#x06ED
		 */
		if ((value >= 0x06EA) && (value <= 0x06ED)) {
			return true;
		}
		/*
		 * #x0901-#x0903
		 */
		if ((value >= 0x0901) && (value <= 0x0903)) {
			return true;
		}
		/*
		 * #x093C
		 */
		if (value == 0x093C) {
			return true;
		}
		/*
		 * #x093E-#x094C
		 */
		if ((value >= 0x093E) && (value <= 0x094C)) {
			return true;
		}
		/*
		 * #x094D
		 */
		if (value == 0x094D) {
			return true;
		}
		/*
		 * #x0951-#x0954
		 */
		if ((value >= 0x0951) && (value <= 0x0954)) {
			return true;
		}
		/*
		 * #x0962-#x0963
		 */
		if ((value >= 0x0962) && (value <= 0x0963)) {
			return true;
		}
		/*
		 * #x0981-#x0983
		 */
		if ((value >= 0x0981) && (value <= 0x0983)) {
			return true;
		}
		/*
		 * #x09BC
		 */
		if (value == 0x09BC) {
			return true;
		}
		/*
		 * #x09BE
		 */
		if (value == 0x09BE) {
			return true;
		}
		/*
		 * #x09BF
		 */
		if (value == 0x09BF) {
			return true;
		}
		/*
		 * #x09C0-#x09C4
		 */
		if ((value >= 0x09C0) && (value <= 0x09C4)) {
			return true;
		}
		/*
		 * #x09C7-#x09C8
		 */
		if ((value >= 0x09C7) && (value <= 0x09C8)) {
			return true;
		}
		/*
		 * #x09CB-#x09CD
		 */
		if ((value >= 0x09CB) && (value <= 0x09CD)) {
			return true;
		}
		/*
		 * #x09D7
		 */
		if (value == 0x09D7) {
			return true;
		}
		/*
		 * #x09E2-#x09E3
		 */
		if ((value >= 0x09E2) && (value <= 0x09E3)) {
			return true;
		}
		/*
		 * #x0A02
		 */
		if (value == 0x0A02) {
			return true;
		}
		/*
		 * #x0A3C
		 */
		if (value == 0x0A3C) {
			return true;
		}
		/*
		 * #x0A3E
		 */
		if (value == 0x0A3E) {
			return true;
		}
		/*
		 * #x0A3F
		 */
		if (value == 0x0A3F) {
			return true;
		}
		/*
		 * #x0A40-#x0A42
		 */
		if ((value >= 0x0A40) && (value <= 0x0A42)) {
			return true;
		}
		/*
		 * #x0A47-#x0A48
		 */
		if ((value >= 0x0A47) && (value <= 0x0A48)) {
			return true;
		}
		/*
		 * #x0A4B-#x0A4D
		 */
		if ((value >= 0x0A4B) && (value <= 0x0A4D)) {
			return true;
		}
		/*
		 * #x0A70-#x0A71
		 */
		if ((value >= 0x0A70) && (value <= 0x0A71)) {
			return true;
		}
		/*
		 * #x0A81-#x0A83
		 */
		if ((value >= 0x0A81) && (value <= 0x0A83)) {
			return true;
		}
		/*
		 * #x0ABC
		 */
		if (value == 0x0ABC) {
			return true;
		}
		/*
		 * #x0ABE-#x0AC5
		 */
		if ((value >= 0x0ABE) && (value <= 0x0AC5)) {
			return true;
		}
		/*
		 * #x0AC7-#x0AC9
		 */
		if ((value >= 0x0AC7) && (value <= 0x0AC9)) {
			return true;
		}
		/*
		 * #x0ACB-#x0ACD
		 */
		if ((value >= 0x0ACB) && (value <= 0x0ACD)) {
			return true;
		}
		/*
		 * #x0B01-#x0B03
		 */
		if ((value >= 0x0B01) && (value <= 0x0B03)) {
			return true;
		}
		/*
		 * #x0B3C
		 */
		if (value == 0x0B3C) {
			return true;
		}
		/*
		 * #x0B3E-#x0B43
		 */
		if ((value >= 0x0B3E) && (value <= 0x0B43)) {
			return true;
		}
		/*
		 * #x0B47-#x0B48
		 */
		if ((value >= 0x0B47) && (value <= 0x0B48)) {
			return true;
		}
		/*
		 * #x0B4B-#x0B4D
		 */
		if ((value >= 0x0B4B) && (value <= 0x0B4D)) {
			return true;
		}
		/*
		 * #x0B56-#x0B57
		 */
		if ((value >= 0x0B56) && (value <= 0x0B57)) {
			return true;
		}
		/*
		 * #x0B82-#x0B83
		 */
		if ((value >= 0x0B82) && (value <= 0x0B83)) {
			return true;
		}
		/*
		 * #x0BBE-#x0BC2
		 */
		if ((value >= 0x0BBE) && (value <= 0x0BC2)) {
			return true;
		}
		/*
		 * #x0BC6-#x0BC8
		 */
		if ((value >= 0x0BC6) && (value <= 0x0BC8)) {
			return true;
		}
		/*
		 * #x0BCA-#x0BCD
		 */
		if ((value >= 0x0BCA) && (value <= 0x0BCD)) {
			return true;
		}
		/*
		 * #x0BD7
		 */
		if (value == 0x0BD7) {
			return true;
		}
		/*
		 * #x0C01-#x0C03
		 */
		if ((value >= 0x0C01) && (value <= 0x0C03)) {
			return true;
		}
		/*
		 * #x0C3E-#x0C44
		 */
		if ((value >= 0x0C3E) && (value <= 0x0C44)) {
			return true;
		}
		/*
		 * #x0C46-#x0C48
		 */
		if ((value >= 0x0C46) && (value <= 0x0C48)) {
			return true;
		}
		/*
		 * #x0C4A-#x0C4D
		 */
		if ((value >= 0x0C4A) && (value <= 0x0C4D)) {
			return true;
		}
		/*
		 * #x0C55-#x0C56
		 */
		if ((value >= 0x0C55) && (value <= 0x0C56)) {
			return true;
		}
		/*
		 * #x0C82-#x0C83
		 */
		if ((value >= 0x0C82) && (value <= 0x0C83)) {
			return true;
		}
		/*
		 * #x0CBE-#x0CC4
		 */
		if ((value >= 0x0CBE) && (value <= 0x0CC4)) {
			return true;
		}
		/*
		 * #x0CC6-#x0CC8
		 */
		if ((value >= 0x0CC6) && (value <= 0x0CC8)) {
			return true;
		}
		/*
		 * #x0CCA-#x0CCD
		 */
		if ((value >= 0x0CCA) && (value <= 0x0CCD)) {
			return true;
		}
		/*
		 * #x0CD5-#x0CD6
		 */
		if ((value >= 0x0CD5) && (value <= 0x0CD6)) {
			return true;
		}
		/*
		 * #x0D02-#x0D03
		 */
		if ((value >= 0x0D02) && (value <= 0x0D03)) {
			return true;
		}
		/*
		 * #x0D3E-#x0D43
		 */
		if ((value >= 0x0D3E) && (value <= 0x0D43)) {
			return true;
		}
		/*
		 * #x0D46-#x0D48
		 */
		if ((value >= 0x0D46) && (value <= 0x0D48)) {
			return true;
		}
		/*
		 * #x0D4A-#x0D4D
		 */
		if ((value >= 0x0D4A) && (value <= 0x0D4D)) {
			return true;
		}
		/*
		 * #x0D57
		 */
		if (value == 0x0D57) {
			return true;
		}
		/*
		 * #x0E31
		 */
		if (value == 0x0E31) {
			return true;
		}
		/*
		 * #x0E34-#x0E3A
		 */
		if ((value >= 0x0E34) && (value <= 0x0E3A)) {
			return true;
		}
		/*
		 * #x0E47-#x0E4E
		 */
		if ((value >= 0x0E47) && (value <= 0x0E4E)) {
			return true;
		}
		/*
		 * #x0EB1
		 */
		if (value == 0x0EB1) {
			return true;
		}
		/*
		 * #x0EB4-#x0EB9
		 */
		if ((value >= 0x0EB4) && (value <= 0x0EB9)) {
			return true;
		}
		/*
		 * #x0EBB-#x0EBC
		 */
		if ((value >= 0x0EBB) && (value <= 0x0EBC)) {
			return true;
		}
		/*
		 * #x0EC8-#x0ECD
		 */
		if ((value >= 0x0EC8) && (value <= 0x0ECD)) {
			return true;
		}
		/*
		 * #x0F18-#x0F19
		 */
		if ((value >= 0x0F18) && (value <= 0x0F19)) {
			return true;
		}
		/*
		 * #x0F35
		 */
		if (value == 0x0F35) {
			return true;
		}
		/*
		 * #x0F37
		 */
		if (value == 0x0F37) {
			return true;
		}
		/*
		 * #x0F39
		 */
		if (value == 0x0F39) {
			return true;
		}
		/*
		 * #x0F3E
		 */
		if (value == 0x0F3E) {
			return true;
		}
		/*
		 * #x0F3F
		 */
		if (value == 0x0F3F) {
			return true;
		}
		/*
		 * #x0F71-#x0F84
		 */
		if ((value >= 0x0F71) && (value <= 0x0F84)) {
			return true;
		}
		/*
		 * #x0F86-#x0F8B
		 */
		if ((value >= 0x0F86) && (value <= 0x0F8B)) {
			return true;
		}
		/*
		 * #x0F90-#x0F95
		 */
		if ((value >= 0x0F90) && (value <= 0x0F95)) {
			return true;
		}
		/*
		 * #x0F97
		 */
		if (value == 0x0F97) {
			return true;
		}
		/*
		 * #x0F99-#x0FAD
		 */
		if ((value >= 0x0F99) && (value <= 0x0FAD)) {
			return true;
		}
		/*
		 * #x0FB1-#x0FB7
		 */
		if ((value >= 0x0FB1) && (value <= 0x0FB7)) {
			return true;
		}
		/*
		 * #x0FB9
		 */
		if (value == 0x0FB9) {
			return true;
		}
		/*
		 * #x20D0-#x20DC
		 */
		if ((value >= 0x20D0) && (value <= 0x20DC)) {
			return true;
		}
		/*
		 * #x20E1
		 */
		if (value == 0x20E1) {
			return true;
		}
		/*
		 * #x302A-#x302F
		 */
		if ((value >= 0x302A) && (value <= 0x302F)) {
			return true;
		}
		/*
		 * #x3099
		 */
		if (value == 0x3099) {
			return true;
		}
		/*
		 * #x309A
		 */
		if (value == 0x309A) {
			return true;
		}
		return isCombiningChar;
	}

	/**
	 * Checks, whether the entered char is consistent with the XML-specification
	 * point 2.3 (production (89)), where it says that a char may be one of the
	 * following:
	 * #x00B7 | #x02D0 | #x02D1 | [...]
	 * @return TRUE if the entered value is one such allowed char; FALSE otherwise.
	 */
	public static boolean isExtender(char value) {
		final String METHOD = "XML: isExtender( char )";

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "XML.XML: isExtender( char )", "Entered with char: {0}.", new Object[]{new Character(value).toString()});
		}
		boolean isExtender = false;

		/*
		 * #x00B7
		 */
		if (value == 0x00B7) {
			return true;
		}
		/*
		 * #x02D0
		 */
		if (value == 0x02D0) {
			return true;
		}
		/*
		 * #x02D1
		 */
		if (value == 0x02D1) {
			return true;
		}
		/*
		 * #x0387
		 */
		if (value == 0x0387) {
			return true;
		}
		/*
		 * #x0640
		 */
		if (value == 0x0640) {
			return true;
		}
		/*
		 * #x0E46
		 */
		if (value == 0x0E46) {
			return true;
		}
		/*
		 * #x0EC6
		 */
		if (value == 0x0EC6) {
			return true;
		}
		/*
		 * #x3005
		 */
		if (value == 0x3005) {
			return true;
		}
		/*
		 * #x3031-#x3035
		 */
		if ((value >= 0x3031) && (value <= 0x3035)) {
			return true;
		}
		/*
		 * #x309D-#x309E
		 */
		if ((value >= 0x309D) && (value <= 0x309E)) {
			return true;
		}
		/*
		 * #x30FC-#x30FE
		 */
		if ((value >= 0x30FC) && (value <= 0x30FE)) {
			return true;
		}
		return isExtender;
	}

	/**
	 * Checks, whether the entered char is consistent with the XML-specification
	 * point 2.3 (production (84)), where it says that a char may be one of the
	 * following:
	 * BaseChar | Ideographic
	 * @return TRUE if the entered value is one such allowed char; FALSE otherwise.
	 */
	public static boolean isLetter(char value) {
		final String METHOD = "XML: isLetter( char )";

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "XML.XML: isLetter( char )", "Entered with char: {0}.", new Object[]{new Character(value).toString()});
		}
		boolean isLetter = false;

		// If the base-char check fails, the ideographic result is returned as it is.
		isLetter = isBaseChar(value);
		if (isLetter) {
			return isLetter;
		}
		isLetter = isIdeographic(value);
		return isLetter;
	}

	/**
	 * Checks, whether the entered char is consistent with the XML-specification
	 * point 2.3 (production (85)), where it says that a char may be one of
	 * the following:
	 * #x0041-#x005A | #x0061-#x007A | #x00C0-#x00D6 |[...]
	 * @return TRUE if the entered value is one such allowed char; FALSE otherwise.
	 */
	public static boolean isBaseChar(char value) {
		final String METHOD = "XML: isBaseChar( char )";

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "XML.XML: isBaseChar( char )", "Entered with char: {0}.", new Object[]{new Character(value).toString()});
		}
		boolean isBaseChar = false;

		/*
		 * #x0041-#x005A
		 */
		if ((value >= 0x0041) && (value <= 0x005A)) {
			return true;
		}
		/*
		 * #x0061-#x007A
		 */
		if ((value >= 0x0061) && (value <= 0x007A)) {
			return true;
		}
		/*
		 * #x00C0-#x00D6
		 */
		if ((value >= 0x00C0) && (value <= 0x00D6)) {
			return true;
		}
		/*
		 * #x00D8-#x00F6
		 */
		if ((value >= 0x00D8) && (value <= 0x00F6)) {
			return true;
		}
		/*
		 * #x00F8-#x00FF
		 */
		if ((value >= 0x00F8) && (value <= 0x00FF)) {
			return true;
		}
		/*
		 * #x0100-#x0131
		 */
		if ((value >= 0x0100) && (value <= 0x0131)) {
			return true;
		}
		/*
		 * #x0134-#x013E
		 */
		if ((value >= 0x0134) && (value <= 0x013E)) {
			return true;
		}
		/*
		 * #x0141-#x0148
		 */
		if ((value >= 0x0141) && (value <= 0x0148)) {
			return true;
		}
		/*
		 * #x014A-#x017E
		 */
		if ((value >= 0x014A) && (value <= 0x017E)) {
			return true;
		}
		/*
		 * #x0180-#x01C3
		 */
		if ((value >= 0x0180) && (value <= 0x01C3)) {
			return true;
		}
		/*
		 * #x01CD-#x01F0
		 */
		if ((value >= 0x01CD) && (value <= 0x01F0)) {
			return true;
		}
		/*
		 * #x01F4-#x01F5
		 */
		if ((value >= 0x01F4) && (value <= 0x01F5)) {
			return true;
		}
		/*
		 * #x01FA-#x0217
		 */
		if ((value >= 0x01FA) && (value <= 0x0217)) {
			return true;
		}
		/*
		 * #x0250
		 */
		if ((value >= 0x0250) && (value <= 0x0250)) {
			return true;
		}
		/*
		 * #x02BB-#x02C1
		 */
		if ((value >= 0x02BB) && (value <= 0x02C1)) {
			return true;
		}
		/*
		 * #x0386
		 */
		if (value == 0x0386) {
			return true;
		}
		/*
		 * #x0388-#x038A
		 */
		if ((value >= 0x0388) && (value <= 0x038A)) {
			return true;
		}
		/*
		 * #x038C
		 */
		if (value == 0x038C) {
			return true;
		}
		/*
		 * #x038E-#x03A1
		 */
		if ((value >= 0x038E) && (value <= 0x03A1)) {
			return true;
		}
		/*
		 * #x03A3-#x03CE
		 */
		if ((value >= 0x03A3) && (value <= 0x03CE)) {
			return true;
		}
		/*
		 * #x03D0-#x03D6
		 */
		if ((value >= 0x03D0) && (value <= 0x03D6)) {
			return true;
		}
		/*
		 * #x03DA
		 */
		if (value == 0x03DA) {
			return true;
		}
		/*
		 * #x03DC
		 */
		if (value == 0x03DC) {
			return true;
		}
		/*
		 * #x03DE
		 */
		if (value == 0x03DE) {
			return true;
		}
		/*
		 * #x03E0
		 */
		if (value == 0x03E0) {
			return true;
		}
		/*
		 * #x03E2-#x03F3
		 */
		if ((value >= 0x03E2) && (value <= 0x03F3)) {
			return true;
		}
		/*
		 * #x0401-#x040C
		 */
		if ((value >= 0x0401) && (value <= 0x040C)) {
			return true;
		}
		/*
		 * #x040E-#x044F
		 */
		if ((value >= 0x040E) && (value <= 0x044F)) {
			return true;
		}
		/*
		 * #x0451-#x045C
		 */
		if ((value >= 0x0451) && (value <= 0x045C)) {
			return true;
		}
		/*
		 * #x045E-#x0481
		 */
		if ((value >= 0x045E) && (value <= 0x0481)) {
			return true;
		}
		/*
		 * #x0490-#x04C4
		 */
		if ((value >= 0x0490) && (value <= 0x04C4)) {
			return true;
		}
		/*
		 * #x04C7-#x04C8
		 */
		if ((value >= 0x04C7) && (value <= 0x04C8)) {
			return true;
		}
		/*
		 * #x04CB-#x04CC
		 */
		if ((value >= 0x04CB) && (value <= 0x04CC)) {
			return true;
		}
		/*
		 * #x04D0-#x04EB
		 */
		if ((value >= 0x04D0) && (value <= 0x04EB)) {
			return true;
		}
		/*
		 * #x04EE-#x04F5
		 */
		if ((value >= 0x04EE) && (value <= 0x04F5)) {
			return true;
		}
		/*
		 * #x04F8-#x04F9
		 */
		if ((value >= 0x04F8) && (value <= 0x04F9)) {
			return true;
		}
		/*
		 * #x0531-#x0556
		 */
		if ((value >= 0x0531) && (value <= 0x0556)) {
			return true;
		}
		/*
		 * #x0559
		 */
		if (value == 0x0559) {
			return true;
		}
		/*
		 * #x0561-#x0586
		 */
		if ((value >= 0x0561) && (value <= 0x0586)) {
			return true;
		}
		/*
		 * #x05D0-#x05EA
		 */
		if ((value >= 0x05D0) && (value <= 0x05EA)) {
			return true;
		}
		/*
		 * #x05F0-#x05F2
		 */
		if ((value >= 0x05F0) && (value <= 0x05F2)) {
			return true;
		}
		/*
		 * #x0621-#x063A
		 */
		if ((value >= 0x0621) && (value <= 0x063A)) {
			return true;
		}
		/*
		 * #x0641-#x064A
		 */
		if ((value >= 0x0641) && (value <= 0x064A)) {
			return true;
		}
		/*
		 * #x0671-#x06B7
		 */
		if ((value >= 0x0671) && (value <= 0x06B7)) {
			return true;
		}
		/*
		 * #x06BA-#x06BE
		 */
		if ((value >= 0x06BA) && (value <= 0x06BE)) {
			return true;
		}
		/*
		 * #x06C0-#x06CE
		 */
		if ((value >= 0x06C0) && (value <= 0x06CE)) {
			return true;
		}
		/*
		 * #x06D0-#x06D3
		 */
		if ((value >= 0x06D0) && (value <= 0x06D3)) {
			return true;
		}
		/*
		 * #x06D5
		 */
		if (value == 0x06D5) {
			return true;
		}
		/*
		 * #x06E5-#x06E6
		 */
		if ((value >= 0x06E5) && (value <= 0x06E6)) {
			return true;
		}
		/*
		 * #x0905-#x0939
		 */
		if ((value >= 0x0905) && (value <= 0x0939)) {
			return true;
		}
		/*
		 * #x093D
		 */
		if (value == 0x093D) {
			return true;
		}
		/*
		 * #x0958-#x0961
		 */
		if ((value >= 0x0958) && (value <= 0x0961)) {
			return true;
		}
		/*
		 * #x0985-#x098C
		 */
		if ((value >= 0x0985) && (value <= 0x098C)) {
			return true;
		}
		/*
		 * #x098F-#x0990
		 */
		if ((value >= 0x098F) && (value <= 0x0990)) {
			return true;
		}
		/*
		 * #x0993-#x09A8
		 */
		if ((value >= 0x0993) && (value <= 0x09A8)) {
			return true;
		}
		/*
		 * #x09AA-#x09B0
		 */
		if ((value >= 0x09AA) && (value <= 0x09B0)) {
			return true;
		}
		/*
		 * #x09B2
		 */
		if (value == 0x09B2) {
			return true;
		}
		/*
		 * #x09B6-#x09B9
		 */
		if ((value >= 0x09B6) && (value <= 0x09B9)) {
			return true;
		}
		/*
		 * #x09DC-#x09DD
		 */
		if ((value >= 0x09DC) && (value <= 0x09DD)) {
			return true;
		}
		/*
		 * #x09DF-#x09E1
		 */
		if ((value >= 0x09DF) && (value <= 0x09E1)) {
			return true;
		}
		/*
		 * #x09F0-#x09F1
		 */
		if ((value >= 0x09F0) && (value <= 0x09F1)) {
			return true;
		}
		/*
		 * #x0A05-#x0A0A
		 */
		if ((value >= 0x0A05) && (value <= 0x0A0A)) {
			return true;
		}
		/*
		 * #x0A0F-#x0A10
		 */
		if ((value >= 0x0A0F) && (value <= 0x0A10)) {
			return true;
		}
		/*
		 * #x0A13-#x0A28
		 */
		if ((value >= 0x0A13) && (value <= 0x0A28)) {
			return true;
		}
		/*
		 * #x0A2A-#x0A30
		 */
		if ((value >= 0x0A2A) && (value <= 0x0A30)) {
			return true;
		}
		/*
		 * #x0A32-#x0A33
		 */
		if ((value >= 0x0A32) && (value <= 0x0A33)) {
			return true;
		}
		/*
		 * #x0A35-#x0A36
		 */
		if ((value >= 0x0A35) && (value <= 0x0A36)) {
			return true;
		}
		/*
		 * #x0A38-#x0A39
		 */
		if ((value >= 0x0A38) && (value <= 0x0A39)) {
			return true;
		}
		/*
		 * #x0A59-#x0A5C
		 */
		if ((value >= 0x0A59) && (value <= 0x0A5C)) {
			return true;
		}
		/*
		 * #x0A5E
		 */
		if (value == 0x0A5E) {
			return true;
		}
		/*
		 * #x0A72-#x0A74
		 */
		if ((value >= 0x0A72) && (value <= 0x0A74)) {
			return true;
		}
		/*
		 * #x0A85-#x0A8B
		 */
		if ((value >= 0x0A85) && (value <= 0x0A8B)) {
			return true;
		}
		/*
		 * #x0A8D
		 */
		if (value == 0x0A8D) {
			return true;
		}
		/*
		 * #x0A8F-#x0A91
		 */
		if ((value >= 0x0A8F) && (value <= 0x0A91)) {
			return true;
		}
		/*
		 * #x0A93-#x0AA8
		 */
		if ((value >= 0x0A93) && (value <= 0x0AA8)) {
			return true;
		}
		/*
		 * #x0AAA-#x0AB0
		 */
		if ((value >= 0x0AAA) && (value <= 0x0AB0)) {
			return true;
		}
		/*
		 * #x0AB2-#x0AB3
		 */
		if ((value >= 0x0AB2) && (value <= 0x0AB3)) {
			return true;
		}
		/*
		 * #x0AB5-#x0AB9
		 */
		if ((value >= 0x0AB5) && (value <= 0x0AB9)) {
			return true;
		}
		/*
		 * #x0ABD
		 */
		if (value == 0x0ABD) {
			return true;
		}
		/*
		 * #x0AE0
		 */
		if (value == 0x0AE0) {
			return true;
		}
		/*
		 * #x0B05-#x0B0C
		 */
		if ((value >= 0x0B05) && (value <= 0x0B0C)) {
			return true;
		}
		/*
		 * #x0B0F-#x0B10
		 */
		if ((value >= 0x0B0F) && (value <= 0x0B10)) {
			return true;
		}
		/*
		 * #x0B13-#x0B28
		 */
		if ((value >= 0x0B13) && (value <= 0x0B28)) {
			return true;
		}
		/*
		 * #x0B2A-#x0B30
		 */
		if ((value >= 0x0B2A) && (value <= 0x0B30)) {
			return true;
		}
		/*
		 * #x0B32-#x0B33
		 */
		if ((value >= 0x0B32) && (value <= 0x0B33)) {
			return true;
		}
		/*
		 * #x0B36-#x0B39
		 */
		if ((value >= 0x0B36) && (value <= 0x0B39)) {
			return true;
		}
		/*
		 * #x0B3D
		 */
		if (value == 0x0B3D) {
			return true;
		}
		/*
		 * #x0B5C-#x0B5D
		 */
		if ((value >= 0x0B5C) && (value <= 0x0B5D)) {
			return true;
		}
		/*
		 * #x0B5F-#x0B61
		 */
		if ((value >= 0x0B5F) && (value <= 0x0B61)) {
			return true;
		}
		/*
		 * #x0B85-#x0B8A
		 */
		if ((value >= 0x0B85) && (value <= 0x0B8A)) {
			return true;
		}
		/*
		 * #x0B8E-#x0B90
		 */
		if ((value >= 0x0B8E) && (value <= 0x0B90)) {
			return true;
		}
		/*
		 * #x0B92-#x0B95
		 */
		if ((value >= 0x0B92) && (value <= 0x0B95)) {
			return true;
		}
		/*
		 * #x0B99-#x0B9A
		 */
		if ((value >= 0x0B99) && (value <= 0x0B9A)) {
			return true;
		}
		/*
		 * #x0B9C
		 */
		if (value == 0x0B9C) {
			return true;
		}
		/*
		 * #x0B9E-#x0B9F
		 */
		if ((value >= 0x0B9E) && (value <= 0x0B9F)) {
			return true;
		}
		/*
		 * #x0BA3-#x0BA4
		 */
		if ((value >= 0x0BA3) && (value <= 0x0BA4)) {
			return true;
		}
		/*
		 * #x0BA8-#x0BAA
		 */
		if ((value >= 0x0BA8) && (value <= 0x0BAA)) {
			return true;
		}
		/*
		 * #x0BAE-#x0BB5
		 */
		if ((value >= 0x0BAE) && (value <= 0x0BB5)) {
			return true;
		}
		/*
		 * #x0BB7-#x0BB9
		 */
		if ((value >= 0x0BB7) && (value <= 0x0BB9)) {
			return true;
		}
		/*
		 * #x0C05-#x0C0C
		 */
		if ((value >= 0x0C05) && (value <= 0x0C0C)) {
			return true;
		}
		/*
		 * #x0C0E-#x0C10
		 */
		if ((value >= 0x0C0E) && (value <= 0x0C10)) {
			return true;
		}
		/*
		 * #x0C12-#x0C28
		 */
		if ((value >= 0x0C12) && (value <= 0x0C28)) {
			return true;
		}
		/*
		 * #x0C2A-#x0C33
		 */
		if ((value >= 0x0C2A) && (value <= 0x0C33)) {
			return true;
		}
		/*
		 * #x0C35-#x0C39
		 */
		if ((value >= 0x0C35) && (value <= 0x0C39)) {
			return true;
		}
		/*
		 * #x0C60-#x0C61
		 */
		if ((value >= 0x0C60) && (value <= 0x0C61)) {
			return true;
		}
		/*
		 * #x0C85-#x0C8C
		 */
		if ((value >= 0x0C85) && (value <= 0x0C8C)) {
			return true;
		}
		/*
		 * #x0C8E-#x0C90
		 */
		if ((value >= 0x0C8E) && (value <= 0x0C90)) {
			return true;
		}
		/*
		 * #x0C92-#x0CA8
		 */
		if ((value >= 0x0C92) && (value <= 0x0CA8)) {
			return true;
		}
		/*
		 * #x0CAA-#x0CB3
		 */
		if ((value >= 0x0CAA) && (value <= 0x0CB3)) {
			return true;
		}
		/*
		 * #x0CB5-#x0CB9
		 */
		if ((value >= 0x0CB5) && (value <= 0x0CB9)) {
			return true;
		}
		/*
		 * #x0CDE
		 */
		if (value == 0x0CDE) {
			return true;
		}
		/*
		 * #x0CE0-#x0CE1
		 */
		if ((value >= 0x0CE0) && (value <= 0x0CE1)) {
			return true;
		}
		/*
		 * #x0D05-#x0D0C
		 */
		if ((value >= 0x0D05) && (value <= 0x0D0C)) {
			return true;
		}
		/*
		 * #x0D0E-#x0D10
		 */
		if ((value >= 0x0D0E) && (value <= 0x0D10)) {
			return true;
		}
		/*
		 * #x0D12-#x0D28
		 */
		if ((value >= 0x0D12) && (value <= 0x0D28)) {
			return true;
		}
		/*
		 * #x0D2A-#x0D39
		 */
		if ((value >= 0x0D2A) && (value <= 0x0D39)) {
			return true;
		}
		/*
		 * #x0D60-#x0D61
		 */
		if ((value >= 0x0D60) && (value <= 0x0D61)) {
			return true;
		}
		/*
		 * #x0E01-#x0E2E
		 */
		if ((value >= 0x0E01) && (value <= 0x0E2E)) {
			return true;
		}
		/*
		 * #x0E30
		 */
		if (value == 0x0E30) {
			return true;
		}
		/*
		 * #x0E32-#x0E33
		 */
		if ((value >= 0x0E32) && (value <= 0x0E33)) {
			return true;
		}
		/*
		 * #x0E40-#x0E45
		 */
		if ((value >= 0x0E40) && (value <= 0x0E45)) {
			return true;
		}
		/*
		 * #x0E81-#x0E82
		 */
		if ((value >= 0x0E81) && (value <= 0x0E82)) {
			return true;
		}
		/*
		 * #x0E84
		 */
		if (value == 0x0E84) {
			return true;
		}
		/*
		 * #x0E87-#x0E88
		 */
		if ((value >= 0x0E87) && (value <= 0x0E88)) {
			return true;
		}
		/*
		 * #x0E8A
		 */
		if (value == 0x0E8A) {
			return true;
		}
		/*
		 * #x0E8D
		 */
		if (value == 0x0E8D) {
			return true;
		}
		/*
		 * #x0E94-#x0E97
		 */
		if ((value >= 0x0E94) && (value <= 0x0E97)) {
			return true;
		}
		/*
		 * #x0E99-#x0E9F
		 */
		if ((value >= 0x0E99) && (value <= 0x0E9F)) {
			return true;
		}
		/*
		 * #x0EA1-#x0EA3
		 */
		if ((value >= 0x0EA1) && (value <= 0x0EA3)) {
			return true;
		}
		/*
		 * #x0EA5
		 */
		if (value == 0x0EA5) {
			return true;
		}
		/*
		 * #x0EA7
		 */
		if (value == 0x0EA7) {
			return true;
		}
		/*
		 * #x0EAA-#x0EAB
		 */
		if ((value >= 0x0EAA) && (value <= 0x0EAB)) {
			return true;
		}
		/*
		 * #x0EAD-#x0EAE
		 */
		if ((value >= 0x0EAD) && (value <= 0x0EAE)) {
			return true;
		}
		/*
		 * #x0EB0
		 */
		if (value == 0x0EB0) {
			return true;
		}
		/*
		 * #x0EB2-#x0EB3
		 */
		if ((value >= 0x0EB2) && (value <= 0x0EB3)) {
			return true;
		}
		/*
		 * #x0EBD
		 */
		if (value == 0x0EBD) {
			return true;
		}
		/*
		 * #x0EC0-#x0EC4
		 */
		if ((value >= 0x0EC0) && (value <= 0x0EC4)) {
			return true;
		}
		/*
		 * #x0F40-#x0F47
		 */
		if ((value >= 0x0F40) && (value <= 0x0F47)) {
			return true;
		}
		/*
		 * #x0F49-#x0F69
		 */
		if ((value >= 0x0F49) && (value <= 0x0F69)) {
			return true;
		}
		/*
		 * #x10A0-#x10C5
		 */
		if ((value >= 0x10A0) && (value <= 0x10C5)) {
			return true;
		}
		/*
		 * #x10D0-#x10F6
		 */
		if ((value >= 0x10D0) && (value <= 0x10F6)) {
			return true;
		}
		/*
		 * #x1100
		 */
		if (value == 0x1100) {
			return true;
		}
		/*
		 * #x1102-#x1103
		 */
		if ((value >= 0x1102) && (value <= 0x1103)) {
			return true;
		}
		/*
		 * #x1105-#x1107
		 */
		if ((value >= 0x1105) && (value <= 0x1107)) {
			return true;
		}
		/*
		 * #x1109
		 */
		if (value == 0x1109) {
			return true;
		}
		/*
		 * #x110B-#x110C
		 */
		if ((value >= 0x110B) && (value <= 0x110C)) {
			return true;
		}
		/*
		 * #x110E-#x1112
		 */
		if ((value >= 0x110E) && (value <= 0x1112)) {
			return true;
		}
		/*
		 * #x113C
		 */
		if (value == 0x113C) {
			return true;
		}
		/*
		 * #x113E
		 */
		if (value == 0x113E) {
			return true;
		}
		/*
		 * #x1140
		 */
		if (value == 0x1140) {
			return true;
		}
		/*
		 * #x114C
		 */
		if (value == 0x114C) {
			return true;
		}
		/*
		 * #x114E
		 */
		if (value == 0x114E) {
			return true;
		}
		/*
		 * #x1150
		 */
		if (value == 0x1150) {
			return true;
		}
		/*
		 * #x1154-#x1155
		 */
		if ((value >= 0x1154) && (value <= 0x1155)) {
			return true;
		}
		/*
		 * #x1159
		 */
		if (value == 0x1159) {
			return true;
		}
		/*
		 * #x115F-#x1161
		 */
		if ((value >= 0x115F) && (value <= 0x1161)) {
			return true;
		}
		/*
		 * #x1163
		 */
		if (value == 0x1163) {
			return true;
		}
		/*
		 * #x1165
		 */
		if (value == 0x1165) {
			return true;
		}
		/*
		 * #x1167
		 */
		if (value == 0x1167) {
			return true;
		}
		/*
		 * #x1169
		 */
		if (value == 0x1169) {
			return true;
		}
		/*
		 * #x116D-#x116E
		 */
		if ((value >= 0x116D) && (value <= 0x116E)) {
			return true;
		}
		/*
		 * #x1172-#x1173
		 */
		if ((value >= 0x1172) && (value <= 0x1173)) {
			return true;
		}
		/*
		 * #x1175
		 */
		if (value == 0x1175) {
			return true;
		}
		/*
		 * #x119E
		 */
		if (value == 0x119E) {
			return true;
		}
		/*
		 * #x11A8
		 */
		if (value == 0x11A8) {
			return true;
		}
		/*
		 * #x11AB
		 */
		if (value == 0x11AB) {
			return true;
		}
		/*
		 * #x11AE-#x11AF
		 */
		if ((value >= 0x11AE) && (value <= 0x11AF)) {
			return true;
		}
		/*
		 * #x11B7-#x11B8
		 */
		if ((value >= 0x11B7) && (value <= 0x11B8)) {
			return true;
		}
		/*
		 * #x11BA
		 */
		if (value == 0x11BA) {
			return true;
		}
		/*
		 * #x11BC-#x11C2
		 */
		if ((value >= 0x11BC) && (value <= 0x11C2)) {
			return true;
		}
		/*
		 * #x11EB
		 */
		if (value == 0x11EB) {
			return true;
		}
		/*
		 * #x11F0
		 */
		if (value == 0x11F0) {
			return true;
		}
		/*
		 * #x11F9
		 */
		if (value == 0x11F9) {
			return true;
		}
		/*
		 * #x1E00-#x1E9B
		 */
		if ((value >= 0x1E00) && (value <= 0x1E9B)) {
			return true;
		}
		/*
		 * #x1EA0-#x1EF9
		 */
		if ((value >= 0x1EA0) && (value <= 0x1EF9)) {
			return true;
		}
		/*
		 * #x1F00-#x1F15
		 */
		if ((value >= 0x1F00) && (value <= 0x1F15)) {
			return true;
		}
		/*
		 * #x1F18-#x1F1D
		 */
		if ((value >= 0x1F18) && (value <= 0x1F1D)) {
			return true;
		}
		/*
		 * #x1F20-#x1F45
		 */
		if ((value >= 0x1F20) && (value <= 0x1F45)) {
			return true;
		}
		/*
		 * #x1F48-#x1F4D
		 */
		if ((value >= 0x1F48) && (value <= 0x1F4D)) {
			return true;
		}
		/*
		 * #x1F50-#x1F57
		 */
		if ((value >= 0x1F50) && (value <= 0x1F57)) {
			return true;
		}
		/*
		 * #x1F59
		 */
		if (value == 0x1F59) {
			return true;
		}
		/*
		 * #x1F5B
		 */
		if (value == 0x1F5B) {
			return true;
		}
		/*
		 * #x1F5D
		 */
		if (value == 0x1F5D) {
			return true;
		}
		/*
		 * #x1F5F-#x1F7D
		 */
		if ((value >= 0x1F5F) && (value <= 0x1F7D)) {
			return true;
		}
		/*
		 * #x1F80-#x1FB4
		 */
		if ((value >= 0x1F80) && (value <= 0x1FB4)) {
			return true;
		}
		/*
		 * #x1FB6-#x1FBC
		 */
		if ((value >= 0x1FB6) && (value <= 0x1FBC)) {
			return true;
		}
		/*
		 * #x1FBE
		 */
		if (value == 0x1FBE) {
			return true;
		}
		/*
		 * #x1FC2-#x1FC4
		 */
		if ((value >= 0x1FC2) && (value <= 0x1FC4)) {
			return true;
		}
		/*
		 * #x1FC6-#x1FCC
		 */
		if ((value >= 0x1FC6) && (value <= 0x1FCC)) {
			return true;
		}
		/*
		 * #x1FD0-#x1FD3
		 */
		if ((value >= 0x1FD0) && (value <= 0x1FD3)) {
			return true;
		}
		/*
		 * #x1FD6-#x1FDB
		 */
		if ((value >= 0x1FD6) && (value <= 0x1FDB)) {
			return true;
		}
		/*
		 * #x1FE0-#x1FEC
		 */
		if ((value >= 0x1FE0) && (value <= 0x1FEC)) {
			return true;
		}
		/*
		 * #x1FF2-#x1FF4
		 */
		if ((value >= 0x1FF2) && (value <= 0x1FF4)) {
			return true;
		}
		/*
		 * #x1FF6-#x1FFC
		 */
		if ((value >= 0x1FF6) && (value <= 0x1FFC)) {
			return true;
		}
		/*
		 * #x2126
		 */
		if (value == 0x2126) {
			return true;
		}
		/*
		 * #x212A-#x212B
		 */
		if ((value >= 0x212A) && (value <= 0x212B)) {
			return true;
		}
		/*
		 * #x212E
		 */
		if (value == 0x212E) {
			return true;
		}
		/*
		 * #x2180-#x2182
		 */
		if ((value >= 0x2180) && (value <= 0x2182)) {
			return true;
		}
		/*
		 * #x3041-#x3094
		 */
		if ((value >= 0x3041) && (value <= 0x3094)) {
			return true;
		}
		/*
		 * #x30A1-#x30FA
		 */
		if ((value >= 0x30A1) && (value <= 0x30FA)) {
			return true;
		}
		/*
		 * #x0386
		 */
		if (value == 0x0386) {
			return true;
		}
		/*
		 * #x3105-#x312C
		 */
		if ((value >= 0x3105) && (value <= 0x312C)) {
			return true;
		}
		/*
		 * #xAC00-#xD7A3
		 */
		if ((value >= 0xAC00) && (value <= 0xD7A3)) {
			return true;
		}
		return isBaseChar;
	}

	/**
	 * Checks, whether the entered char is consistent with the XML-specification
	 * point 2.3 (production (86)), where it says that a char may be one of the
	 * following:
	 * #x4E00-#x9FA5 | #x3007 | #x3021-#x3029
	 * @return TRUE if the entered value is one such allowed char; FALSE otherwise.
	 */
	public static boolean isIdeographic(char value) {
		final String METHOD = "XML: isIdeographic( char )";

		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "XML.XML: isIdeographic( char )", "Entered with char: {0}.", new Object[]{new Character(value).toString()});
		}
		boolean isIdeographic = false;

		/*
		 * #x4E00-#x9FA5
		 */
		if ((value >= 0x4E00) && (value <= 0x9FA5)) {
			return true;
		}
		/*
		 * #x3007
		 */
		if (value == 0x3007) {
			return true;
		}
		/*
		 * #x3021-#x3029
		 */
		if ((value >= 0x3021) && (value <= 0x3029)) {
			return true;
		}
		return isIdeographic;
	}
}
