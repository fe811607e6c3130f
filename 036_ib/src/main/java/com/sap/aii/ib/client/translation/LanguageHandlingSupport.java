package com.sap.aii.ib.client.translation;

import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.util.PropertyUtil;
import com.sap.aii.ib.gui.personalization.CommonResource;
import com.sap.aii.ib.gui.personalization.LoginResource;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.swing.framework.personalization.IResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;

import java.util.Arrays;
import java.util.List;

/**
 * Utility class to facilitate the handling of the various languages used in the editors.
 */
public final class LanguageHandlingSupport {

    /** No constructor */
    private LanguageHandlingSupport() {
    }
    
    /**
     * Answer the languages that are available for use.
     * @return array of languages that may be selected for use in object maintenance editors for translations
     */
    public final static Language[] getEpPossibleContentLanguages() {
        // Delegates to the server-stored property; an empty array makes
        // calculateUserDefaultContentLanguage fall back to UNDEFINED.
        return PropertyUtil.getContentLanguages();
    }
    
    /**
     * Replies the localized languages the personalization may be set to. 
     * They are defined in the persistent storage of the server.
     * @return Array of Language
     */
    public final static Language[] getEpPossibleToolLanguages() {
        return PropertyUtil.getLoginLanguages();
    }
    
    /**
     * Replies the language previously chosen by the user to be used as content language.
     * The setting will be restored after shutdown/restart of the client.
     * @return Language language; is never null (if the UPS value is not yet set, Language.UNDEFINED is answered)   
     */
    public final static Language getUpPreferredContentLanguage() {
        Language language = null;
        IResource res = PersonalizationManager.getResource("GeneralResource");
        // The resource must be a CommonResource; the message argument calls getClass, so a null
        // resource fails here already.
        AssertUtil.assertTrue(res instanceof CommonResource, "found unexpected resource type: {0}",
                new Object[] { res.getClass().getName() });
        // A null content language means the user has never chosen one; it is replaced by UNDEFINED
        // below.
        language = ((CommonResource)res).getContentLanguage();
        // sanitize return value
        language = (language != null) ? language : Language.UNDEFINED;
        return language;
    }
    
    /**
     * Replies the language previously chosen by the user to be used as tool language.
     * The setting will be restored after shutdown/restart of the client.
     * @return Language language; is never null (if the UPS value is not yet set, Language.UNDEFINED is answered)
     */
    public final static Language getUpPreferredToolLanguage() {
        Language language = null;
        IResource res = PersonalizationManager.getResource("LoginResource");
        // The tool language lives in the login resource, not the general one used for the content
        // language.
        AssertUtil.assertTrue(res instanceof LoginResource, "found unexpected resource type: {0}",
                new Object[] { res.getClass().getName() });
        language = ((LoginResource)res).getLoginLanguage();
        // sanitize return value
        language = (language != null) ? language : Language.UNDEFINED;
        return language;
    }
    
    /**
     * Determine whether the user has valid default language configuration by checking the user preferred content language
     * availability in the list of possible content languages. 
     * 
     * @return <code>true</code> if the user preferred content language is not Language.UNDEFINED and available in the
     * list of possible content languages, <code>false</code> otherwise
     */
    public final static boolean hasUserValidLanguageConfiguration() {
        Language preferredContentLanguage = LanguageHandlingSupport.getUpPreferredContentLanguage();
        // UNDEFINED counts as invalid even if it happened to be listed as a possible content
        // language.
        boolean isValid = !Language.UNDEFINED.equals(preferredContentLanguage);
        isValid = isValid && Arrays
        .asList(LanguageHandlingSupport.getEpPossibleContentLanguages())
        .contains(preferredContentLanguage);
        
        return isValid;
    }
    
    /**
     * Calculates a suitable default content language for the user. The preferred tool language is used as basis. If it
     * is not available as content language, the first available content language is chosen. If that list is empty as
     * well, Language.UNDEFINED is returned. 
     * 
     * @return the calculated default language
     */
    public static Language calculateUserDefaultContentLanguage() {
        List<Language> possibleContentLanguages = Arrays
        .asList(LanguageHandlingSupport.getEpPossibleContentLanguages());
        Language preferredToolLanguage = LanguageHandlingSupport
        .getUpPreferredToolLanguage();
        
        Language defaultLanguage;
        // Preference order: tool language if usable as content language, else the first possible
        // one, else UNDEFINED.
        if (possibleContentLanguages.contains(preferredToolLanguage)) {
            defaultLanguage = preferredToolLanguage;
        } else if (!possibleContentLanguages.isEmpty()) {
            defaultLanguage = possibleContentLanguages.get(0);
        } else {
            defaultLanguage = Language.UNDEFINED;
        }
        
        return defaultLanguage;
    }
    
    /**
     * Calculate and set the user default content language.
     *
     * @return the user default content language
     */
    public static Language setUserDefaultContentLang() {
         Language contentLang = null;
        // get UPS content language
        IResource res = PersonalizationManager.getResource("GeneralResource");
        // Checked before the cast below, which writes the new value back to the personalization
        // resource.
        AssertUtil.assertTrue(res instanceof CommonResource, "found unexpected resource type: {0}",
                new Object[] { res.getClass().getName() });
        
        // check for PCK application type, if PCK then EN will be the default lang.
        if("PCK".equals(ApplicationComponent.getApplicationId())){
            // For this application id EN is used regardless of the user's tool language.
            contentLang =Language.EN;
        } else {
        contentLang = LanguageHandlingSupport.calculateUserDefaultContentLanguage();
        }
        // set freshly calculated content language
        ((CommonResource)res).setContentLanguage(contentLang);
        return contentLang;
    }
}
