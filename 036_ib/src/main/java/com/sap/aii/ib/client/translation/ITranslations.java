package com.sap.aii.ib.client.translation;

import com.sap.aii.utilxi.core.strings.Language;

import java.util.List;
import java.util.Map;

/**
 * Interface that has to be implemented by any derived type.
 */
public interface ITranslations {

    /**
     * Get original language
     * @return the original language of the WS component
     */
    Language getOriginalLanguage();

    /**
     * Adds a translation. 
     
     * @param pTextEntry data to add
     */
    void addTranslation(TextEntry pTextEntry);

    /**
     * Remove the translation for the given key in the given language. 
     
     * @param pKey XO object reference plus the XO text object key
     * @param pLanguage language
     */
    void removeTranslation(String pKey, Language pLanguage);

    /**
     * Removes a language including all translations. 
     * @param pLanguage Language
     */
    void removeLanguage(Language pLanguage);

    /**
     * Removes all translations for the given key.
     * @param key key
     */
    void removeKey(String key);

    /**
     * Get all keys
     
     * @return list which contains all <code>keys</code> that belongs to this <code>Translation</code>.
     */
    List<String> getKeys();

    /**
     * Returns a translation.
     * 
     * @param pKey key
     * @param pLanguage language
     * @return the translation.
     */
    String getTranslation(final String pKey, final Language pLanguage);

    /**
     * Get all translation which corresponds to the given language
     
     * @return map which contains all translation which corresponds to the given language
     */
    @SuppressWarnings("deprecation")
    Map<String, LocalizedText> getTranslations(final Language pLanguage);

    /**
     * Returns the texts of one compound key, indexed by language, rather than the texts of one
     * language indexed by key.
     */
    @SuppressWarnings("deprecation")
    Map<Language, LocalizedText> getTranslations(final String pCompoudKey);

    /**
     * Provides a (read-only) list of all languages that at least have one entry
     * in this document. The original language is not added automatically.
     */
    List<Language> getLanguages();

    /**
     * Provides a (read-only) list of all languages that are allowed. The
     * original language is also contained in this list.
     */
    List<Language> getAllowedLanguages();

    /**
     * Returns a (read-only) list of all languages used in entry specified by
     * pKey.
     * @param pKey Identifier
     * @return read-only list
     */
    List<Language> getLanguages(String pKey);

    /**
     * Class represent localized text which contains "information" of the corresponding object tree.     
     * @deprecated use {@link TextEntry} instead 
     */
    @Deprecated
    class LocalizedText {

        /**
         * All fields are public and final, so an instance cannot change after construction.
         */
        public final String key;

        public final Language language;

        public final String text;

        public final String displayName;

        /**
         * Creates a new LocalizedText object.
         * 
         * @param pKey key
         * @param pDisplayName display name
         * @param pLanguage language
         * @param pText text
         */
        public LocalizedText(String pKey, String pDisplayName, Language pLanguage,
                String pText) {
            this.key = pKey;
            this.displayName = pDisplayName;
            this.language = pLanguage;
            this.text = pText;
        }

        @Override
        public String toString() {
            // Throws NullPointerException if the language is null, since the constructor does not
            // check it.
            return "key:" + this.key + ", language: " + this.language.getDisplayText() + ", text: "
                    + this.text;
        }
    }
}
