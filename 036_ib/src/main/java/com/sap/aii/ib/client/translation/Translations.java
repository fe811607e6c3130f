package com.sap.aii.ib.client.translation;

import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.ArgumentCheckUtil;
import com.sap.aii.utilxi.misc.api.AssertUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Translations holds a list of translations for multiple languages.
 */
public class Translations implements ITranslations {
	private final Language originalLanguage;

	/**
	 * Languages are kept ordered by display text, so getAllowedLanguages returns them in that
	 * order, and two languages whose display texts compare equal count as one.
	 */
	private final TreeSet<Language> allowedLanguages = new TreeSet<Language>(Language.createComparatorByDisplayText());
	/**
	 * A language is appended here each time an entry in a language outside allowedLanguages is
	 * added, so the same language can appear several times.
	 */
	private final List<Language> deprecatedLanguages = new ArrayList<Language>();

	/** Holds a list of keys, refered to the localization properties. Values of the map are list of languages. */
	private final TreeMap<String, TreeMap<Language, LocalizedText>> propertyMap = new TreeMap<String, TreeMap<Language, LocalizedText>>();

	/**
	 * Constructor for empty translations.
	 * @param pOriginalLanguage the original language of the translations.
	 */
	public Translations(Language pOriginalLanguage) {
		this(pOriginalLanguage, Collections.singletonList(pOriginalLanguage));
	}

	/**
	 * Constructor for empty translations with allowed languages.
	 * @param pOriginalLanguage the original language of the translations.
	 * @param pAllowedLanguages allowed languages
	 */
	public Translations(Language pOriginalLanguage, Collection<Language> pAllowedLanguages){
		// Both the original language and the allowed set are required.
		ArgumentCheckUtil.assertNotNull(pOriginalLanguage);
		ArgumentCheckUtil.assertNotNull(pAllowedLanguages);

		originalLanguage = pOriginalLanguage;
		allowedLanguages.addAll(pAllowedLanguages);
		// The original language must be one of the allowed languages, otherwise construction
		// fails.
		AssertUtil.assertTrue(allowedLanguages.contains(pOriginalLanguage), "language {0} is not allowed.", new Object[]{pOriginalLanguage});
	}

	private TreeMap<String, TreeMap<Language, LocalizedText>> getPropertyMap(){
		return propertyMap;
	}

	/**
	 * Returns null for an unknown key. Callers must either check for null or only pass keys taken
	 * from propertyMap.
	 */
	private TreeMap<Language, LocalizedText> getLanguageMap(String key){
		TreeMap<Language, LocalizedText> languageMap = getPropertyMap().get(key);

		return languageMap;
	}

	/**
	 * The original translation language.
	 * @return the language of the original translation
	 */
	public Language getOriginalLanguage(){
		return originalLanguage;
	}

	/**
	 * Add a translation text.
	 * If a translation to the given key and language already exists, the translation will be replaced.
	 * Languages that are not allowed are recorded as deprecated.
	 */
	public void addTranslation(TextEntry pEntry){
		Language language = pEntry.getLanguage();
		// Entries in a language that is not allowed are still stored; the language is only
		// recorded in deprecatedLanguages as well.
		if (!allowedLanguages.contains(language)){
			addDeprecatedLanguage(language);
		}

		TreeMap<Language, LocalizedText> languageMap = getLanguageMap(pEntry.getKey());
		// The language map for a key is created when the key's first entry arrives and uses the
		// same display-text ordering as allowedLanguages.
		if (languageMap == null){
			languageMap = new TreeMap<Language, LocalizedText>(Language.createComparatorByDisplayText());
			getPropertyMap().put(pEntry.getKey(), languageMap);
		}

		// Put replaces any earlier text for the same key and language, and the stored
		// LocalizedText takes its display name from the latest entry.
		languageMap.put(pEntry.getLanguage(),
				new LocalizedText(pEntry.getKey(), pEntry.getDisplayName(), pEntry.getLanguage(), pEntry.getValue()));
	}

	private void addDeprecatedLanguage(Language language){
		deprecatedLanguages.add(language);
	}

	/**
	 * Returns the live internal list, so changes made by the caller affect this object.
	 */
	public List<Language> getDeprecatedLanguages(){
		return deprecatedLanguages;
	}

	/**
	 * Deletes the translation text of a key in a language.
	 * If no translation of a key exists, nothing happens.
	 * @param key the identifier, e. g. "message::Name"
	 * @param language the translation language.
	 */
	public void removeTranslation(String key, Language language){
		TreeMap<Language, LocalizedText> languageMap = getLanguageMap(key);
		if (languageMap == null){
			return;
		}

		// An empty language map is left behind when its last language is removed, so the key still
		// shows up in getKeys.
		languageMap.remove(language);
	}

	/**
	 * Deletes all translations for a language.
	 */
	public void removeLanguage(Language language){
		// getKeys returns a copy, so removing inside this loop cannot disturb an iteration over
		// propertyMap. Keys stay in the map even when they have no translations left.
		List<String> keys = getKeys();
		for (int i = 0; i < keys.size(); i++){
			removeTranslation(keys.get(i), language);
		}
	}

	/**
	 * Deletes all translations for a key.
	 */
	public void removeKey(String key){
		getPropertyMap().remove(key);
	}

	/**
	 * Returns a list of all keys.
	 * The keys can be used to obtain the translations in a given language.
	 * @return list of keys
	 */
	public List<String> getKeys(){
		// A copy in key order, so callers may change the map while walking it.
		return new ArrayList<String>(getPropertyMap().keySet());
	}

	/**
	 * Obtain a translation for a key in a given language.
	 * @param key to key the translation refers to
	 * @param language in which language the translation will be returned
	 * @return translation text
	 */
	public String getTranslation(String key, Language language){
		// Null means either that the key is unknown or that it has no text in this language; the
		// two cases are not told apart.
		TreeMap<Language, LocalizedText> languageMap = getLanguageMap(key);
		if (languageMap == null){
			return null;
		}

		LocalizedText lt = languageMap.get(language);
		if (lt == null){
			return null;
		}

		return lt.text;
	}

	/**
	 * Get all translations for a language.
	 * @param language in which language the translation will be returned
	 * @return translations
	 */
	public Map<String, LocalizedText> getTranslations(Language language){
		// The result is a new map in key order. Keys with no text in the language are left out,
		// and an unknown language gives an empty map.
		TreeMap<String, LocalizedText> translationMap = new TreeMap<String, LocalizedText>();

		Iterator<String> iter = getPropertyMap().keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();

			// This is never null here because the key comes straight from propertyMap.
			TreeMap<Language, LocalizedText> languageMap = getLanguageMap(key);

			LocalizedText lt = languageMap.get(language);
			if (lt != null){
				translationMap.put(key, lt);
			}
		}

		return translationMap;
	}

	/**
	 * Get all translations for a key.
	 * @param key the key of the translations
	 * @return translations
	 */
	public Map<Language, LocalizedText> getTranslations(String key){
		// Returns the live internal map, or null for an unknown key. Changes made through it alter
		// this object.
		TreeMap<Language, LocalizedText>languageMap = getLanguageMap(key);
		return languageMap;
	}

	/**
	 * Gives a list of all languages in the map.
	 * @return languages
	 */
	public List<Language> getLanguages(){
		// Collects the union of the languages used over all keys, ordered by display text and
		// without duplicates.
		TreeSet<Language> ts = new TreeSet<Language>(Language.createComparatorByDisplayText());

		Iterator<String> iter = getPropertyMap().keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();

			TreeMap<Language, LocalizedText> localMap = getLanguageMap(key);
			ts.addAll(localMap.keySet());
		}

		return new ArrayList<Language>(ts);
	}

	/**
	 * Return a list with all allowed languages specified when this instance
	 * was constructed.
	 *
	 * @return all allowed languages
	 */
	public List<Language> getAllowedLanguages(){
		// Contains only the languages given at construction; deprecated languages are not
		// included.
		return new ArrayList<Language>(allowedLanguages);
	}

	/**
	 * Prints a human readable representation of the property map.
	 */
	@Override
	public String toString(){
		String result = "";

		Set s = getPropertyMap().keySet();
		Iterator iter = s.iterator();
		while (iter.hasNext()){
			String key = (String)iter.next();
			// Writes one line per key, in key order.
			result += getTranslations(key).toString() + "\n";
		}

		return result;
	}

	/**
	 * Gives the languages that have a translation for a key.
	 * @param key the key of the translations
	 * @return languages, empty if the key is unknown
	 */
	public List<Language> getLanguages(String key) {
		// Unlike getTranslations(String), an unknown key gives an empty list here rather than
		// null.
		TreeMap<Language, LocalizedText> languageMap = getLanguageMap(key);
		if (languageMap == null){
			return Collections.emptyList();
		}

		return new ArrayList<Language>(languageMap.keySet());
	}
}
