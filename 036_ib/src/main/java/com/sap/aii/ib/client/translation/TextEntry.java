package com.sap.aii.ib.client.translation;

import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.ArgumentCheckUtil;

/**
 * This class represents a pair of a language and its value. This class is used by the {@code Translations}
 * object for managing the texts XI objects of the object tree.<br> 
 */
public class TextEntry {
    
    
    /**
     * <code>_key</code> has to be unique within whole Translations scope. We use
     * this unique key that in case of any external tool - error xml file or csv export - user
     * will be able to easily find the object and its corresponding text attribute in the wse app.
     */
    private final String _key;
    
    /**
     * Represents language of the {@link TextEntry}
     */
    private final Language _language;
    
    /**
     * String value of the {@link TextEntry}
     */
    private final String _value;
    
    /**
     * Display name for the {@link TextEntry}
     */
    private final String _displayName;
     

    /**
     * Creates a new text entry.
     * @param pKey Identifier of {@link TextEntry}
     * @param pDisplayName name of the {@link TextEntry}
     * @param pLanguage related language of {@link TextEntry}
     * @param pValue real text value of {@link TextEntry} related to {@code pKey} and {@code pLanguage}  
     */
    public TextEntry(final String pKey, final String pDisplayName, final Language pLanguage, final String pValue) {
        // Key and language must be non-null; display name and value may be null.
        ArgumentCheckUtil.assertNotNull(pKey);
        ArgumentCheckUtil.assertNotNull(pLanguage);
        _key = pKey;
        _displayName = pDisplayName;
        _language = pLanguage;
        _value = pValue;
    }
    
    /**
     *  Provides the identifier of the entry
     * @return key 
     */
    public String getKey() {
        return _key;
    }
    
    /**
     * Returns the language
     * @return language of the instance. 
     */
    public Language getLanguage() {
        return _language;
    }

    /**
     * Returns the real text value
     * @return a text value of the instance.
     */
    public String getValue() {
        return _value;
    }
    
    /**
     * Returns the name of the instance. 
     * @return display name
     */
    public String getDisplayName() {
        return _displayName;
    }
    
    /**
     * Returns a string representation.
     * @return string representation
     */
    @Override
    public String toString() {
        // Uses the internal language code, unlike LocalizedText which uses the display text.
        return "TextEntry: " + _key + ", " + _language.getInternalCode() + ", "
                + _displayName + ", " + _value;
    }
}
