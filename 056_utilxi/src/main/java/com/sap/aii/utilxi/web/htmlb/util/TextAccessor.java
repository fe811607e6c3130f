package com.sap.aii.utilxi.web.htmlb.util;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.web.util.MethodStore;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * Source text extraction from a resource file through a simple capability to get the BabelMessage 
 * building
 */
public class TextAccessor {

    private Locale locale;

    /**
     * Instances are created only by getInstance and hold just a locale.
     */
    private TextAccessor(Locale locale) {
        this.locale = locale;
    }

    public static TextAccessor getInstance(Locale locale) {
        return new TextAccessor(locale);
    }

    public static TextAccessor getInstance(HttpServletRequest req) {
        return getInstance(MethodStore.getLocale(req));
    }

    //=====================================
    //  I. String (no parameter) extraction 
    //=====================================

    /**
     * gets a String representation of the resource bundle text element for the 
     * requested Locale
     * 
     * @param resourceTextId resource text id
     * @return the localized text
     */
    public String getText(String resourceTextId) {
        // No arguments are passed, so the text is resolved without substitution.
        BabelMessage incomingBM =
            new BabelMessage(resourceTextId, new Object[0]);
        return incomingBM.toString(this.locale);
    }

    //=====================================
    //  II. String (with 1 parameter) extraction 
    //=====================================

    /**
     * gets a String representation of the resource bundle text element for the 
     * requested Locale
     * 
     * @param resourceTextId resource text id
     * @param param first argument for substitution (in position 0)
     * @return the localized text
     */
    public String getText(String resourceTextId, Object param) {
        BabelMessage incomingBM =
            new BabelMessage(resourceTextId, new Object[] { param });
        return incomingBM.toString(this.locale);
    }

    /**
     * @return Returns the locale.
     */
    public Locale getLocale() {
        return locale;
    }

}
