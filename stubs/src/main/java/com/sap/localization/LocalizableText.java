// Stand-in for the localization library's text that is rendered in a locale when shown.
package com.sap.localization;

import java.util.Locale;

public interface LocalizableText {

    /** the text in the given locale (the default locale when null) */
    String format(Locale locale);
}
