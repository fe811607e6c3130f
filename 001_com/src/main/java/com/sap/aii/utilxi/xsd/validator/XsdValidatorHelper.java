package com.sap.aii.utilxi.xsd.validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Helper functions for checking values against XML schema built-in types
 * and their facets.
 */
public final class XsdValidatorHelper {

    private XsdValidatorHelper() {
    }

    /**
     * @param c a character
     * @return true for 0-9, a-f and A-F
     */
    public static boolean isHexChar(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    /**
     * Returns the length of a value as the length facets of XML schema count
     * it for a built-in type: octets for hexBinary and base64Binary, items for
     * the list types NMTOKENS, IDREFS and ENTITIES, characters otherwise.
     * @param type the type name, with or without prefix
     * @param value the value
     * @return the length
     */
    public static long getXsdTypeLength(String type, String value) {
        if (value == null) {
            return 0;
        }
        // Cut at the first colon: "xs:hexBinary" gives "hexBinary". Without a colon, indexOf gives
        // -1 plus 1, which is 0, so the name stays whole.
        String t = type == null ? "" : type.substring(type.indexOf(':') + 1);
        if ("hexBinary".equals(t)) {
            // Two hex digits per octet: "0FA1" gives 2; an odd count rounds down.
            return value.trim().length() / 2;
        }
        if ("base64Binary".equals(t)) {
            // Characters and '=' padding are counted apart; white space is skipped.
            int chars = 0;
            int pad = 0;
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c == '=') {
                    pad++;
                } else if (!Character.isWhitespace(c)) {
                    chars++;
                }
            }
            // Four characters carry three octets, minus one per '=': "QUJD" gives 3, "QUI=" gives
            // 2.
            return ((long) (chars + pad) / 4) * 3 - pad;
        }
        if ("NMTOKENS".equals(t) || "IDREFS".equals(t) || "ENTITIES".equals(t)) {
            // Items separated by white space: "a b  c" gives 3.
            return new StringTokenizer(value).countTokens();
        }
        // Counts code points, so a surrogate pair counts as one character.
        return value.codePointCount(0, value.length());
    }

    /** ISO 639 two letter language codes. */
    private static final Set<String> LANGUAGES = new HashSet<String>(Arrays.asList(Locale.getISOLanguages()));

    /** ISO 3166 two letter country codes. */
    private static final Set<String> COUNTRIES = new HashSet<String>(Arrays.asList(Locale.getISOCountries()));

    /**
     * @param c a character
     * @return true for the ASCII letters a-z and A-Z
     */
    public static boolean isAlpha(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * @param c a character
     * @return true for a letter (any script)
     */
    public static boolean isLetter(char c) {
        return Character.isLetter(c);
    }

    /**
     * Tells whether a character may appear in an XML name: letters, digits,
     * '.', '-', '_', the middle dot, combining marks and ':' (the latter not in
     * an NCName).
     * @param c a character
     * @param ncName true if the name is an NCName (no colon)
     * @return true if allowed
     */
    public static boolean isNameChar(char c, boolean ncName) {
        if (c == ':') {
            return !ncName;
        }
        if (Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' || c == '\u00B7') {
            return true;
        }
        // Marks and modifier letters count too; this does not check whether c starts the name.
        int type = Character.getType(c);
        return type == Character.NON_SPACING_MARK || type == Character.COMBINING_SPACING_MARK
            || type == Character.ENCLOSING_MARK || type == Character.MODIFIER_LETTER;
    }

    /**
     * @param s a text
     * @return true if all characters are letters or digits
     */
    public static boolean isLettersDigitalsString(String s) {
        // An empty text gives true; a null one throws.
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isLetterOrDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param c a character
     * @return true for the Base64 alphabet, '=' and white space
     */
    public static boolean isBase64Char(char c) {
        // Only these four white-space characters pass; other white space is rejected.
        return isAlpha(c) || (c >= '0' && c <= '9') || c == '+' || c == '/' || c == '='
            || c == ' ' || c == '\t' || c == '\n' || c == '\r';
    }

    /**
     * Tells whether a subtag is a language code: an ISO 639 code for two
     * letters, the prefixes "i" and "x" (registered and private use), and
     * letters only for other lengths.
     * @param tag the subtag
     * @return true if it is a language code
     */
    public static boolean isLanguageCode(String tag) {
        // A fixed locale keeps lowercasing independent of the default locale, such as the Turkish
        // dotless i.
        String t = tag.toLowerCase(Locale.ENGLISH);
        if (t.length() == 2) {
            return LANGUAGES.contains(t);
        }
        if (t.length() == 1) {
            return "i".equals(t) || "x".equals(t);
        }
        for (int i = 0; i < t.length(); i++) {
            if (!isAlpha(t.charAt(i))) {
                return false;
            }
        }
        // Only an empty tag reaches this line and is rejected; lengths 1 and 2 have already
        // returned.
        return t.length() > 0;
    }

    /**
     * @param tag a subtag
     * @return true if it is an ISO 3166 two letter country code
     */
    public static boolean isCountryCode(String tag) {
        // Uppercased because Locale country codes are uppercase, so "de" and "DE" both match.
        return tag.length() == 2 && COUNTRIES.contains(tag.toUpperCase(Locale.ENGLISH));
    }

    /**
     * Splits a text at a separator; empty parts (two separators in a row, or
     * one at the start or end) are kept as empty strings.
     * @param value the text
     * @param sep the separator
     * @return the parts
     */
    public static List getTokens(String value, char sep) {
        List result = new ArrayList();
        int start = 0;
        // Runs one past the end so the last part is added: "a,,b" gives [a, "", b], and "" gives
        // one empty part.
        for (int i = 0; i <= value.length(); i++) {
            if (i == value.length() || value.charAt(i) == sep) {
                result.add(value.substring(start, i));
                start = i + 1;
            }
        }
        return result;
    }

    /**
     * Splits a text at white space.
     * @param value the text
     * @return the parts (no empty ones), null for a null text
     */
    public static List getTokens(String value) {
        if (value == null) {
            return null;
        }
        List result = new ArrayList();
        // Only space, tab, newline and carriage return separate parts; "" gives an empty list.
        StringTokenizer st = new StringTokenizer(value, " \t\n\r");
        while (st.hasMoreTokens()) {
            result.add(st.nextToken());
        }
        return result;
    }
}
