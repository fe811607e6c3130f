package com.sap.aii.rwb.util;

import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Helper method which retrieve the online documentation root.
 */
public class OnlineDocuHelper {

  
  public static String getOnlineDocuRoot(String languageCode) {

    AIIProperties prop = AIIProperties.getInstance();
    // A missing property and the literal value "null" are treated alike as not configured.
    String url = prop.getProperty("com.sap.aii.docu.url", "null");
    String languages = prop.getProperty("com.sap.aii.docu.languages", "null");

    // no entries <null> in prop-file means not available
    if (    "null".equalsIgnoreCase(url) 
        ||  "null".equalsIgnoreCase(languages))
      return null;

    // make sure there is a "/" at the end
    if (!(url.endsWith("/") || url.endsWith("\\")))
      url = url + "/";

    // look for a possible fit of page to browser language
    StringTokenizer t = new StringTokenizer(languages, " \t,;:");
    String selectedLang = null;
    // A null or empty code falls back to the JVM default language.
    if (languageCode == null || languageCode.length() == 0)
      languageCode = Locale.getDefault().getLanguage();

    while (t.hasMoreTokens()) {
      String lang = t.nextToken();
      // use first language in list if not match
      if (selectedLang == null)
        selectedLang = lang;
      if (lang.equalsIgnoreCase(languageCode)) {
        selectedLang = lang;
        break;
      }
    }
    // Only reached when the language list has no tokens, such as a value of only separators.
    if (selectedLang == null)
      return null;
    else
      selectedLang = selectedLang.toUpperCase(Locale.ENGLISH);

    return url + selectedLang;
  }

}
