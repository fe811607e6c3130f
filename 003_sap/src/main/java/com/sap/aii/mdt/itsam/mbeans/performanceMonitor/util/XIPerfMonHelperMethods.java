package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata.SAP_ITSAMXILMSLocale;

import java.util.Locale;

/**
 * This Helper class contains some generic methods used by XIPerformanceMonitor.
 * 
 */
public class XIPerfMonHelperMethods {
  /** Holds the version id. */
  public static final String VERSION_ID =
      "$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/performanceMonitor/util/XIPerfMonHelperMethods.java#1 $";
  /** Holds the instance of the Trace. */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * This method checks whether the values passed for the comparison are equal or not.
   */

  public static boolean checkMatch(String sc, String val) {
    final String SIGNATURE = "checkMatch(String sc, String val)";
    TRACE.entering(SIGNATURE, new Object[] {sc, val});
    boolean match = false;

    if (val == null) {
      // When val is null, only an empty filter matches, and sc.trim() is reached only when sc is
      // not null.
      match = (sc == null) || sc.trim().isEmpty();
    } else {
      if (sc != null && !sc.trim().isEmpty()) {
        // Locale.ENGLISH keeps case folding independent of the default locale. Under some locales,
        // such as Turkish, dotted and dotless i would differ.
        if (val.trim().toLowerCase(Locale.ENGLISH)
            .equals(sc.trim().toLowerCase(Locale.ENGLISH))) {
          match = true;
        }
      } else {
        match = true;
      }
    }

    return TRACE.exiting(SIGNATURE, Boolean.valueOf(match));

  }

  /**
   * This method checks whether the value is not null.
   */

  public static boolean checkNotNull(final String value) {
    final String SIGNATURE = "checkNotNull(String value)";
    if ((value != null) && (value.length() != 0) && (!value.equalsIgnoreCase(" "))) {
      TRACE.exiting(SIGNATURE + "" + true);
      return true;
    } else {
      TRACE.exiting(SIGNATURE + "" + false);
      return false;
    }

  }

  /**
   * This method gets the locale of user.
   */
  public static Locale getUserLocale(final SAP_ITSAMXILMSLocale UILocale) {
    final String SIGNATURE = "Locale getUserLocale (SAP_ITSAMXICMLocale UILocale)";
    TRACE.entering(SIGNATURE,
        new Object[] {UILocale.getLanguage(), UILocale.getCountry(), UILocale.getVariant()});
    Locale locale = Locale.ENGLISH;
    String country = UILocale.getCountry();
    String language = UILocale.getLanguage();

    // Handle null in case of language
    if ((language != null) && !(language.trim().equals(""))) {
      if ((country != null) && !(country.trim().equals(""))) {
        locale = new Locale(language, country);
      } else {
        locale = new Locale(language);
      }
    } else {
      locale = Locale.ENGLISH;
    }

    // The branches above always assign a locale, so this fallback is never reached.
    if (locale == null) {
      locale = Locale.ENGLISH;
    }
    TRACE.exiting(SIGNATURE, locale.getLanguage() + " , " + locale.getCountry());

    return locale;
  }

}
