// Stand-in for the resource accessor of the application server's localization library
// (com.sap.localization): names a resource bundle and reads message texts from it with
// java.util.ResourceBundle.
package com.sap.localization;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceAccessor {

    private final String bundleName;
    private final ClassLoader loader;

    public ResourceAccessor(String bundleName) {
        this(bundleName, null);
    }

    /** a bundle looked up through the given class loader (null: this class's loader) */
    public ResourceAccessor(String bundleName, ClassLoader loader) {
        this.bundleName = bundleName;
        this.loader = loader;
    }

    public String getBundleName() {
        return bundleName;
    }

    /** The text of the key in the bundle for the locale, or null if the bundle or key is missing. */
    public String getMessageText(Locale locale, String key) {
        try {
            Locale l = locale == null ? Locale.getDefault() : locale;
            return (loader == null ? ResourceBundle.getBundle(bundleName, l)
                    : ResourceBundle.getBundle(bundleName, l, loader)).getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
