/*
 * Holds a two-letter upper-case language code, built on StringMaxLeng with a maximum length of 2.
 * Each constant goes through the private constructor, which registers it in a shared map keyed by
 * its code; MASTER ("**") is the one constant left out. The public constructor makes instances
 * that are not registered, but they still compare equal to the constants because
 * StringMaxLeng.equals compares only the stored text. Display names come from a resource bundle
 * key built from the code, and locales are created lazily and cached.
 */
package com.sap.aii.utilxi.core.strings;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.UnexpectedException;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * A language, identified by its upper-case two-letter code.
 */

public class Language extends StringMaxLeng {
  private static final long serialVersionUID = 42L;

  /**
   * It must be declared before the constants: static fields initialize in text order, and each
   * constant's constructor puts itself into this map. Because it is a HashMap, iteration order is
   * not defined.
   */
  private static Map availLang = new HashMap();

  /**
   * For example, DE gives the bundle key RB + "LANG_DE".
   */
  private final static String RB
      = "com.sap.aii.utilxi.core.strings.rb_languages.";

  /**
   * The value 2 fits every ISO code here and also MASTER's "**".
   */
  public static final int MAXLENGTH = 2;

  public final static Language AF = new Language("AF", true);

  public final static Language AR = new Language("AR", true);

  public final static Language BG = new Language("BG", true);

  public final static Language CA = new Language("CA", true);

  public final static Language CS = new Language("CS", true);

  public final static Language DA = new Language("DA", true);

  public final static Language DE = new Language("DE", true);

  public final static Language EL = new Language("EL", true);

  public final static Language EN = new Language("EN", true);

  public final static Language ES = new Language("ES", true);

  public final static Language ET = new Language("ET", true);

  public final static Language FI = new Language("FI", true);

  public final static Language FR = new Language("FR", true);

  public final static Language HE = new Language("HE", true);

  public final static Language HR = new Language("HR", true);

  public final static Language HU = new Language("HU", true);

  public final static Language ID = new Language("ID", true);

  public final static Language IS = new Language("IS", true);

  public final static Language IT = new Language("IT", true);

  public final static Language JA = new Language("JA", true);

  public final static Language KO = new Language("KO", true);

  public final static Language LT = new Language("LT", true);

  public final static Language LV = new Language("LV", true);

  public final static Language MS = new Language("MS", true);

  public final static Language NL = new Language("NL", true);

  public final static Language NO = new Language("NO", true);

  public final static Language PL = new Language("PL", true);

  public final static Language PT = new Language("PT", true);

  public final static Language RO = new Language("RO", true);

  public final static Language RU = new Language("RU", true);

  public final static Language SH = new Language("SH", true);

  public final static Language SK = new Language("SK", true);

  public final static Language SL = new Language("SL", true);

  public final static Language SR = new Language("SR", true);

  public final static Language SV = new Language("SV", true);

  public final static Language TH = new Language("TH", true);

  public final static Language TR = new Language("TR", true);

  public final static Language UK = new Language("UK", true);

  public final static Language ZF = new Language("ZF", true);

  public final static Language ZH = new Language("ZH", true);

  /**
   * It is created with addToList false, so getAvailablelanguages never returns it.
   */
  public final static Language MASTER = new Language("**", false);

  /**
   * Constructor 
   */
  private Language(String isoCode, boolean addToList)
      throws StringTooLongException {
    // The object starts empty with a limit of 2; append with cut false then throws for any longer
    // code rather than cutting it.
    super(MAXLENGTH);
    try {
      super.append(isoCode.toUpperCase(), false);
    }
    catch (StringTooLongException e) {
      // The codes are fixed literals, so a too-long code here is a coding error and is rethrown
      // unchecked.
      throw new UnexpectedException(e);
    }
    if (addToList) {
      // The key is the stored text after upper-casing and trailing-blank removal. A repeated code
      // would replace the earlier entry.
      availLang.put(this.toString(), this);
    }
  }

  /**
   * Creates an object of <code>Language</code>.
   *
   * @param isoCode
   *          the language's ISO code
   * @throws StringTooLongException
   *          if isoCode is longer than two characters
   */
  public Language(String isoCode)
      throws StringTooLongException {
    // StringMaxLeng's constructor removes trailing blanks and throws StringTooLongException if
    // more than two characters remain. For example, "de " becomes "DE", which equals Language.DE.
    super(isoCode.toUpperCase(), MAXLENGTH);
  }

  /**
   * Gets a language's display name from the language resource bundle.
   */
  public String getDisplayText() {
    return (BabelMessage.createString(RB + "LANG_" + this.toString()));
  }

  /**
   * Gets an <code>Iterator</code> of all available <code>Language</code>s.
   *
   * @return the <code>Iterator</code>
   * @see java.util.Iterator
   */
  public static Iterator getAvailablelanguages() {
    // Covers the registered constants only, in HashMap order.
    return availLang.values().iterator();
  }

  /**
   * Built on first use by getLocale and reused after that.
   */
  protected Locale loc = null;

  /** Gets a <code>Locale</code> corresponding to this instance.
   */
  public Locale getLocale() {
    if (loc == null) {
      // For example, DE gives a Locale with language "de" and an empty country.
      loc = new Locale(this.toString().toLowerCase(), "");
    }
    return loc;
  }

  public static void sortByDisplayText(Language [] arr) {
    Comparator comp = new Comparator() {
      public int compare(Object o1, Object o2) {
        String d1 = ((Language) o1).getDisplayText();
        String d2 = ((Language) o2).getDisplayText();
        return d1.compareTo(d2);
      }
    };
    // Sorts the caller's array in place, using String.compareTo on the display texts. This is
    // case-sensitive char order, not locale collation, and it looks up each display text again on
    // every comparison.
    Arrays.sort(arr, comp);
  }
}
