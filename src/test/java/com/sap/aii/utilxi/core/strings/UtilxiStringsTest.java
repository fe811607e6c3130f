/*
 * Checks that Language.fromLocale maps locales to languages, that StringUtil.equalsPattern matches
 * names against wildcard patterns, and that EncodingUtil handles encoding names it cannot use
 * without throwing.
 */
package com.sap.aii.utilxi.core.strings;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Languages are looked up from locales, and names are matched against wildcard patterns.
 */
class UtilxiStringsTest {

    @Test
    void localeWithThreeLetterLanguageGivesUndefinedLanguage() {
        // The three-letter language "fil" gives UNDEFINED, while Locale.GERMANY gives DE.
        assertSame(Language.UNDEFINED, Language.fromLocale(new Locale("fil", "PH")));
        assertSame(Language.DE, Language.fromLocale(Locale.GERMANY));
    }

    @Test
    void patternAfterAsteriskMatchesAnyOccurrenceOfItsText() {
        // In "abxb", '*' must cover "bx" up to the last b, not stop at the first b.
        assertTrue(StringUtil.equalsPattern("abxb", "a*b"));
        // In these patterns '#' precedes a character that must match itself, as the '?' in
        // "Order?.xsd" and the '*' in "a*b.txt" show.
        assertTrue(StringUtil.equalsPattern("Order?.xsd", "*#?.xsd"));
        assertTrue(StringUtil.equalsPattern("a*b.txt", "*#*b*"));
    }

    @Test
    void malformedEncodingNameIsUnsupportedNotAnError() {
        assertFalse(EncodingUtil.isEncodingSupported("UTF 8"));
        assertFalse(EncodingUtil.isEncodingSupported(null));
        byte[] bytes = {0x3C, 0x3F};
        // For a name that is not a usable encoding, the same array object comes back unchanged.
        assertSame(bytes, EncodingUtil.addBOMforUTF16BEorUTF16LE(bytes, "UTF 16"));
    }
}
