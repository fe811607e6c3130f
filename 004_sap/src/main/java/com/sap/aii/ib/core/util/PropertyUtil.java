package com.sap.aii.ib.core.util;

import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ArgumentCheckUtil;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Convenience methods for some general AIIProperties handling.
 * 
 */
public final class PropertyUtil {

    private static final Logger log = Logger.getLogger(PropertyUtil.class);

    private PropertyUtil() {
    }

    /**
     * Return a List of Languages. These are the languages supported by the client. The List is gained from the
     * property: com.sap.aii.ib.client.content.languages If this property is not available, or empty, a single entry, namely 
     * Language.EN is returned.
     * 
     * @return List of Languages.
     */
    public static Language[] getContentLanguages() {
        return getLanguageList("com.sap.aii.ib.client.content.languages", Language.EN);
    }

    /**
     * Returns a List of Languages. These are the languages supported in the login dialogue.
     * These are gained from property: com.sap.aii.ib.client.login.languages
     * Only available languages (see {@link Language#getAvailableLanguages()}) will be returned.
     * If this property is not found or empty, the return value will only contain the Language EN.
     * 
     * @return List of Languages, which are supported in the login dialogue.
     */
    public static Language[] getLoginLanguages() {
        return getLanguageList("com.sap.aii.ib.client.login.languages", Language.EN);
    }

    /**
     * Reads a list of language attribute of form {@link Language}, getting internal codes of single elements from the
     * given property. If no available language is configured, an array containing the given default language is
     * returned, or an empty array if the default is null.
     * 
     * @param propertyName
     *            Name of AIIProperties, from which the Language array is gained.
     * @param pDefault
     *            Language which is used, if the return value would be otherwise an empty array.
     * @return Array of Language.
     */
    private static Language[] getLanguageList(String propertyName, Language pDefault) {

        /**
         * Get list of available languages.
         */
        AIIProperties aiiProp = AIIProperties.getInstance();
        String languages = aiiProp.getProperty(propertyName, "");
        Collection<Language> allAvailableLanguages = Language.getAvailableLanguages();

        List<String> values = convertCsvToStringList(languages, ",");
        List<Language> result = new ArrayList<Language>();
        for (String value : values) {
            Language lang = Language.getLanguageByInternalCode(value);
            // Codes that are unknown or not available are dropped silently, without a warning.
            if (allAvailableLanguages.contains(lang)) { 
                result.add(lang);
            }
        }

        // put a default value
        if (result.isEmpty() && pDefault != null) {
            log.warning("No languages configured in property \"" + propertyName + "\". Using " + pDefault.getInternalCode()
                    + "as default.");
            result.add(pDefault);
        }

        return result.toArray(new Language[result.size()]);
    }

    /**
     * gets back a String list.
     * 
     * @param propertyName
     *            name of property.
     * @return List holding entries separated by comma. An empty list is returned, if no such property exists or
     *         contains only an empty String.
     */
    public static List<String> getPropertyList(String propertyName) {

        String propList = AIIProperties.getInstance().getProperty(propertyName, "");
        return convertCsvToStringList(propList, ",");
    }

    /**
     * Converts a comma-separated vlaue String into a list of strings.
     * @param pCsvString
     * @param pSeparator
     * @return List of strings.
     */
    public static List<String> convertCsvToStringList(String pCsvString, String pSeparator) {
        // A null input gives an empty list before the separator is checked.
        if (pCsvString == null) {
            return new ArrayList<String>();
        }
        ArgumentCheckUtil.assertNotNull(pSeparator);
        List<String> result = new ArrayList<String>();
        // Every character in pSeparator acts as a delimiter, and empty tokens are skipped.
        // Example: "a,,b" gives [a, b], but "a, ,b" gives [a, "", b] because the blank token is
        // trimmed to "".
        StringTokenizer tokenizer = new StringTokenizer(pCsvString, pSeparator);
        while (tokenizer.hasMoreTokens()) {
            String singleProp = tokenizer.nextToken().trim();
            result.add(singleProp);
        }
        return result;
    }

    /**
     * solves a property issue by means of just looking for "true" or "false" in a case insensitive manner. 
     * No other values are evaluated.
     * @param propertyName
     * @param defaultVal
     * 			the default value for the case, that neither "true" nor "false" was found.
     * @return true if the property value, ignoring case, is "true"; the default value if it is neither "true" nor "false".
     */
    public static boolean getBooleanProperty(final String propertyName, final boolean defaultVal) {
	    
	    AIIProperties aiiProp = AIIProperties.getInstance();
	    String prop = aiiProp.getProperty(propertyName, "");
	    // Trimmed and lowercased with the English locale, so " TRUE " counts as true regardless of
	    // the server locale.
	    String trimmed = prop.trim().toLowerCase(Locale.ENGLISH);
	    
	    if(trimmed.equals("true")) {
		return true;
	    }
	    if(trimmed.equals("false")) {
		return false;
	    }
	    // An absent, empty, or unrecognized value all return the default.
	    return defaultVal;
    }

}
