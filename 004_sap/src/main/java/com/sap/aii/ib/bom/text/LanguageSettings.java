package com.sap.aii.ib.bom.text;

import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.utilxi.core.strings.Language;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Specify languages and load mode. You can obtain a set of languages to be loaded or specify that all
 * found languages should be loaded, optionally with a preferred language.
 */
public final class LanguageSettings implements Serializable {

  /**
   * Fixed version id; changing field layout without changing this breaks deserialisation of stored
   * instances.
   */
  private static final long serialVersionUID = 42;
  
  /**
   * only the master language is to be loaded, without fallback
   */
  public static final LanguageSettings MASTER_LANGUAGE = new LanguageSettings(Language.MASTER, false);
  
  /**
   * all! languages are to be loaded
   */
  public static final LanguageSettings ALL_LANGUAGES = new LanguageSettings(true);
  
  /**
   * no language at all is to be loaded -- at least when dealing with multilingual texts
   */
  public static final LanguageSettings NO_LANGUAGES  = new LanguageSettings(false);
  
  /**
   * The languages which are to be considered (loaded, deleted, etc. ) respectively. 
   * You must not modify it, it is unsynchronized.
   * It is only handed out wrapped in an unmodifiable set.
   * @see #allLanguages()
   * @see #noLanguages()
   */
  private final Set<Language> languages = new HashSet<Language>();

  /**
   * Whether the text service should fall back to finding a text in e.g. master language when no
   * text in the requested language is found.
   */
  private final boolean useFallback;

  /**
   * The prefered language and it is only available if loadAllLanguages is true 
   */
  private final Language _preferredLanguage;

  /**
   * true if all languages should be loaded, optionally in conjunction with a preferred language
   */
  private final boolean _loadAllLanguages;

  public static final LanguageSettings createSettingLoadAllWithPreference(final Language pPreferredLanguage) {
    return new LanguageSettings(pPreferredLanguage);
  }
  
  /**
   * Use for constructing either A) no languages at all or B)all languages.
   * @param pLoadAllLanguages true if all languages should be loaded, false if no languages should be loaded 
   */
  private LanguageSettings(boolean pLoadAllLanguages) {
    _loadAllLanguages = pLoadAllLanguages;
    useFallback = false;
    _preferredLanguage = null;
  }

  /**
   * may allow nulls to be within the set; they are skipped. A null set yields no languages.
   * @param pLanguageSet A set of languages to be loaded.
   */
  public LanguageSettings(Set pLanguageSet) {
    // Elements are cast to Language, so a non-null element of another type throws
    // ClassCastException.
    if (pLanguageSet != null) {
      for (Iterator it = pLanguageSet.iterator(); it.hasNext();) {
	Language lang = (Language) it.next();
	if (lang != null) {
	  languages.add(lang);
	}
      }
    }
    _loadAllLanguages = false;
    useFallback = false;
    _preferredLanguage = null;
  }

  /**
   * Settings for a single language.
   * @param pLanguage language for which the text is to be loaded
   * @param pUseFallback true if the text service should fall back to the master language
   */
  public LanguageSettings(Language pLanguage, boolean pUseFallback) {
    // A null language yields an instance with no languages, which noLanguages then reports as
    // true.
    if (pLanguage != null) languages.add(pLanguage);
    _loadAllLanguages = false;
    useFallback = pUseFallback;
    _preferredLanguage = null;
  }

  // loads all languages with the given language preferred
  private LanguageSettings(final Language pPreferredLanguages) {
    // The preference must not be null, otherwise the result would claim load-all with a preference
    // while hasPreference returns false.
    assert pPreferredLanguages != null;
    _loadAllLanguages = true;
    useFallback = false;
    _preferredLanguage = pPreferredLanguages;
  }

  /**
   * Returns a language setting with single language, the login language, and it uses fallback back to the master language.
   * This is the best default when not having any specific requirement on the language settings. For multi-lingual applications
   * though, you should also consider to use the master language as a preference.
   * @return New instance.
   */
  public static LanguageSettings getLoginLanguage() {
    // Reads the user language from the current session on every call, so the result depends on who
    // is logged in.
    return new LanguageSettings(SessionInformation.getInstance().getUserLanguage(), true);
  }
  
  /**
   * Whether all found languages should be loaded or processed.
   * @return True when all languages should be loaded or processed, independent of the value of {@link #getLanguages()}.
   */
  public boolean allLanguages() {
    return _loadAllLanguages;
  }
  
  /**
   * Utility method. True if and only if neither a set of languages nor <code>allLanguages()</code>
   * nor a preferred language specifies that at least one language needs to be considered.
   * @return false when at least one language is to be processed
   */
  public boolean noLanguages() {
    // A preferred language alone counts as something to load, even though it is only set together
    // with load-all.
    return (!_loadAllLanguages && languages.size() == 0 && !hasPreference());
  }
  
  /**
   * Utility method. True if and only if the settings specify exactly one single language
   *          to be considered.
   * @return true when exactly one language will be processed
   */
  public boolean singleLanguage() {
    // An instance with load-all is never single, whatever the explicit set holds; the empty set
    // constructor from load-all has size 0 anyway.
    return languages.size() == 1 && !_loadAllLanguages;
  }
  
  /**
   * The languages specified by the language settings instance. This includes only explicitly specified
   * languages, so e.g. for {@link #ALL_LANGUAGES} it will always return the empty set.
   * These language settings specify that these languages should be loaded or processed aka considered.
   * @return an unmodifiable Set<Language> with languages
   */
  public Set<Language> getLanguages() {
    return Collections.unmodifiableSet(languages);
  }
  
  /**
   * Indicates whether the text service should fall back to finding a text in e.g. master language when no
   * text in the requested language is found.
   * @return true when loading services should fall back to the master language
   * @see #hasPreference()
   * @see #getPreferredLanguage()
   */
  public boolean useFallback() {
    return useFallback;
  }


  /**
   * The preferred language, only set when all languages are to be loaded with a preference.
   * @return the preferred language or null
   */
  public Language getPreferredLanguage() {
    return _preferredLanguage;
  }

  /**
   * Utility method. Whether a preferred language is given.
   * @return true when preferred language is set
   */
  public boolean hasPreference() {
    return _preferredLanguage != null;
  }


  /**
   * String representation, used for debugging.
   * @return string
   */
  public String toString() {
    // The no-languages check comes first so an empty explicit set prints as NO_LANGUAGES rather
    // than "[]".
    if (this.noLanguages()) {
      // be concise, make things easy to read, no matter which setting it is when nothing is to be handles 
      return "NO_LANGUAGES";
    } else if (this.allLanguages()) {
      // be concise, make things easy to read, be aware of the default implementation within Set
      return "ALL_LANGUAGES";
    } else {
      return languages.toString();
    }
  }
  
  /**
   * Equality.
   * @param obj another object
   * @return true when same 
   */
  public boolean equals(Object obj) {
    if (obj instanceof LanguageSettings) {
      LanguageSettings anotherObj = (LanguageSettings) obj;
      if (anotherObj.useFallback != this.useFallback) {
        return false;
      }
      // Load-all and the preferred language must both match; a null preference equals only another
      // null preference.
      if (anotherObj._loadAllLanguages != this._loadAllLanguages
          || (anotherObj._preferredLanguage == null ? this._preferredLanguage != null
              : !anotherObj._preferredLanguage.equals(this._preferredLanguage))) {
        return false;
      }
      // The languages field is final and always initialised, so this null branch is never taken;
      // the decision is made by the set comparison below.
      if (anotherObj.languages == null) {
        if (this.languages != null) {
          return false;
        }
        return true;
      }
      return (anotherObj.languages.equals(this.languages));
    }
    return false;
  }
  
  /**
   * Hash code
   * @return hash code
   */
  public int hashCode() {
    // Only the fallback flag and the explicit language set feed the hash, so ALL_LANGUAGES and a
    // load-all-with-preference instance collide; this stays consistent with equals, which also
    // compares those fields.
    return ((this.useFallback ? 1 : 2) + (this.languages == null ? 17 : this.languages.hashCode()));
  }
  
}
