package com.sap.aii.utilxi.prop.impl;

import com.sap.aii.utilxi.prop.api.PropertySet;

import java.util.Properties;

/**
 * PropertySource that provides java web start properties via the <code>jnlp</code> namespace.
 */
public class JnlpPropertySource extends BasicPropertySource {

    /**
     * Common prefix for JWS properties.
     */
    public static final String PREFIX = "jnlp";

    /**
     * Name of the system property "jnlp.client".
     */
    public static final String JNLP_CLIENT = PREFIX + ".client";

    /**
     * Default constructor.
     */
    public JnlpPropertySource() {
        super(new JnlpPropertiesAdapter());
    }

    /**
     * 
     * @param parameters not used, see default constructor
     */
    public JnlpPropertySource(Properties parameters) {
        // The parameters are ignored; this constructor exists so the source can serve as a
        // reflective fallback class.
        this();
    }

    public String getName() {
        return "JnlpPropertySource";
    }

    public boolean equals(Object obj) {
        // All instances are equal because they all read the same system properties.
        return obj instanceof JnlpPropertySource;
    }

    public int hashCode() {
        return JnlpPropertySource.class.hashCode();
    }

    protected static class JnlpPropertiesAdapter implements PropertySet {

        public String[] getPropertyNames() {
            // System properties are not enumerated, so this source contributes no names to a
            // combined listing and only answers direct lookups.
            return new String[0];
        }

        public String getProperty(String key) {
            // A key "client" reads the system property "jnlp.client".
            key = PREFIX + '.' + key;
            return System.getProperty(key);
        }

        public void setProperty(String key, String value) {
            key = PREFIX + '.' + key;
            // System.setProperty rejects null, so null stores an empty string. That
            // value is not null, so it hides any later fallback.
            if ( value == null )
                value = "";
            System.setProperty(key, value);
        }
    }
}
