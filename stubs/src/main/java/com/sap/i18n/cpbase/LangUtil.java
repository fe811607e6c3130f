// Stand-in for the application server's language utilities (com.sap.i18n): turns a Java locale
// into the language key the back-end system expects. Own code, written from the callers; the
// key used here is the locale's ISO 639 language code in upper case.
package com.sap.i18n.cpbase;

import java.util.Locale;

public final class LangUtil {

    private LangUtil() {
    }

    public static String convertLocaleToSAPLang(Locale locale) {
        if (locale == null || locale.getLanguage().length() == 0) {
            return "";
        }
        return locale.getLanguage().toUpperCase(Locale.ENGLISH);
    }
}
