package com.sap.aii.util.prop.impl;

import com.sap.aii.util.prop.api.PropertySet;

import java.util.Properties;

/**
 * Simple JNLP property source, mapped to system properties with prefix "jnlp.".
 * Property names cannot be listed; deleting a property sets it to an empty value.
 *
 */
public class JnlpPropertySource extends BasicPropertySource {

    /**
     * Combined with '.' to form "jnlp.key" system property names.
     */
    public static final String PREFIX = "jnlp";

    public static final String JNLP_CLIENT = "jnlp.client";

    public JnlpPropertySource() {
        super (new JnlpPropertiesAdapter());
    }

    /**
     * Optional parameter constructor for dynamic use.
     * Parameters will be ignored!
     */
    public JnlpPropertySource (Properties parameters) {
        this();
    }

    public String getName() { return "JnlpPropertySource"; }

    protected static class JnlpPropertiesAdapter implements PropertySet {

        public String[] getPropertyNames() {
            // System properties cannot be listed through this adapter, so nodes always report no
            // names.
            return new String[0];
        }

        public String getProperty (String key) {
            key = PREFIX + '.' + key;
            return System.getProperty (key);
        }

        public void setProperty (String key, String value) {
            key = PREFIX + '.' + key;
            // System.setProperty rejects null, so null is stored as the empty string.
            if (value == null) value = "";
            System.setProperty (key, value);
        }

        public void deleteProperty (String key) {
            // The key stays present with an empty value, so getProperty then returns "" instead of
            // null.
            setProperty (key, "");
        }
    } // JnlpPropertiesAdapter

}
