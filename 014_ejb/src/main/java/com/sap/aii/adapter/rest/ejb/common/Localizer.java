package com.sap.aii.adapter.rest.ejb.common;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.service.administration.api.i18n.LocalizationCallback;
import com.sap.aii.af.service.administration.api.i18n.LocalizationNotPossibleException;
import com.sap.aii.af.service.administration.api.i18n.ResourceBundleLocalizationCallback;

import java.util.Locale;

public class Localizer {

    /**
     * Standard initialization for logging/tracing/version
     */
    private MessageTrace TRACE = new MessageTrace(Localizer.class.getName());
    
    protected LocalizationCallback callback_;
    
    protected ClassLoader loader_;
    
    protected String resource_;

    public Localizer(ClassLoader loader, String resource) {
        loader_ = loader;
        resource_ = resource;
        callback_ = makeCallback();
    }

    /**
     * Localizes the string for the given key from the adapter's resource bundle.
     * @param key Key of localized string.
     * @return Localized string
     */
    public String message(String key) {
        return message(key, new Object[] {});
    }

    /**
     * Method to localize.
     * @param rbKey Key of localized string.
     * @param params Parameters to be formatted into the message.
     * @return Localized message, or the key followed by the parameters separated by ';' if localization is not possible.
     */
    public String message(String rbKey, Object... params) {
        String SIGNATURE = "message(String, Object[])";
        TRACE.entering(SIGNATURE, new Object[] {rbKey, params});
        String localizedMessage;
        try {
            // Messages are always localized in English, whatever the caller's locale.
            localizedMessage = getCallback().localizeString(rbKey, Locale.ENGLISH);
            localizedMessage = StringUtil.formatMessage(localizedMessage, params, Locale.ENGLISH);
        } catch (LocalizationNotPossibleException e) {
            // When the lookup fails, the fallback is the key plus the parameters; for example, key
            // "K" with params {1,"x"} gives "K;1;x".
            StringBuffer result = new StringBuffer();
            result.append(rbKey);
            if (params != null) {
                for (int ii = 0; ii < params.length; ii++) {
                    result.append(';');
                    result.append(params[ii]);
                }
            }
            TRACE.exiting(SIGNATURE, result.toString());
            return result.toString();
        } 
        TRACE.exiting(SIGNATURE, localizedMessage);
        return localizedMessage;
    }
    
    protected LocalizationCallback getCallback() {
        return callback_;
    }
    
    private LocalizationCallback makeCallback() {
        // Resource and loader must be assigned before this call, which is why the constructor sets
        // them first.
        return new ResourceBundleLocalizationCallback(resource_, loader_); 
    }
    
}
