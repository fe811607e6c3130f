package com.sap.aii.util.xml.api;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * ResourceBoundle for messages
 * 
 */
public class RBMessage {

    private ResourceBundle resourceBoundle = null ;
    
    /**
     * Builds and initializes resource bundles for messages using a 
     * specific resource bundle name
     */
    public RBMessage(String resourceBoundleName) {
        // With no name or a bundle that cannot be loaded, resourceBoundle stays null and every
        // getString returns the key unchanged.
        if (resourceBoundleName != null) {
            try {
                resourceBoundle = ResourceBundle.getBundle(resourceBoundleName, getLocale());
            } catch (RuntimeException e) {
                 // nothing
            }
        } 
    }

    /**
     * Returns the current Local 
     */
    private Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * Returns the resource boundle string for the parameter
     */
    public String getString(String key) {
        if ( resourceBoundle != null ) 
            return resourceBoundle.getString(key) ;
        else 
            return key ;
    }
    /**
     * Returns the resource boundle string for the parameter where parameters are 
     * formated using the {0} notations (java.text.MessageFormat) 
     */
    public String getString(String key, Object[] args) {
        if ( resourceBoundle != null ) { 
            try  {
                String message = resourceBoundle.getString(key);
                if (message == null) {
                    return key ;
                } else {
                    if (args == null) {
                        return message ;
                    } else {
                        // The locale is set before the pattern is applied so number and date
                        // formats in the pattern use the default locale.
                        MessageFormat mf =  new MessageFormat(""); 
                        mf.setLocale(getLocale());
                        mf.applyPattern(message);
                        return mf.format(args);
                    }
                }
            } catch (RuntimeException e) {
                // Missing keys and malformed patterns both fall back to the plain key.
                return key ;
            }
        } else {
            return key ;
        }
    }
}
