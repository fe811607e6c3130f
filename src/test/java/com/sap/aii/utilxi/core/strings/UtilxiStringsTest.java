package com.sap.aii.utilxi.core.strings;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * Languages are looked up from locales.
 */
class UtilxiStringsTest {

    @Test
    void localeWithThreeLetterLanguageGivesUndefinedLanguage() {
        assertSame(Language.UNDEFINED, Language.fromLocale(new Locale("fil", "PH")));
        assertSame(Language.DE, Language.fromLocale(Locale.GERMANY));
    }
}
