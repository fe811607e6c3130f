package com.sap.aii.ib.core.transport.impl.utils;

import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.utilxi.prop.api.AIIProperties;

/**
 * Utility class to obtain the anonymization settings.
 */
public class AnonymUtils {
    /**
     * Constant that reflects the default value of the anonymization flag.
     */
    public static final boolean ANONYMIZE_DEFAULT = false;
    
    /** Default username for anonymized SLD user. */
    private static final String DEFAULT_ANONYMIZED_USERNAME = "SAP";

    /** Default systemname for anonymized XIRegistryEntry Systemname. */
    private static final String DEFAULT_ANONYMIZED_SYSTEMNAME = "SAP";

    /**
     * Private constructor. Do not instantiate this utility class.
     */
    private AnonymUtils() {
    }

    /**
     * Returns <code>true</code> if anonymization is to be performed on repository
     * objects that are to be exported.
     * 
     * @param options The current serialization options we anonymize for.
     * @return Anonymization info.
     */
    public static final boolean getAnonymize(SerializationOptions options) {
        // Delegates to the mode-based overload, so an explicit request wins and the global
        // property is only consulted in export mode.
        return getAnonymize(options.getSerializationMode(), options.getAnonymize());
    }
    
    /**
     * Returns <code>true</code> if anonymization is to be performed on repository
     * objects that are to be exported.
     * 
     * @param serialMode The current serialization mode.
     * @param anonymized Explicitly requested anonymization.
     * @return Anonymization info.
     */
    public static final boolean getAnonymize(SerializationOptions.Mode serialMode, boolean anonymized) {
        // The explicit flag short-circuits: when it is true, the mode is ignored and the property
        // is never read. EXPORT_MODE.equals(serialMode) keeps a null mode from throwing; it simply
        // counts as not exporting.
        return anonymized || (SerializationOptions.Mode.EXPORT_MODE.equals(serialMode) 
                              && getAnonymize());
    }

    /**
     * Returns <code>true</code> if anonymization is to be performed on repository
     * objects that are to be exported.
     * 
     * @return Anonymization info.
     */
    public static boolean getAnonymize() {
        final AIIProperties aProps = AIIProperties.getInstance();
        // Only the exact string "true" enables anonymization; a missing property, "TRUE" or "
        // true" all yield false, matching ANONYMIZE_DEFAULT.
        return "true".equals(aProps.getProperty("com.sap.aii.ib.server.anonymize"));
    }

    /**
     * Returns the user name used as a replacement in anonymized XML exports.
     * 
     * @return The user for anonymization.
     */
    public static final String getAnonymizedUser() {
        final AIIProperties aProps = AIIProperties.getInstance();
        String userName = aProps.getProperty("com.sap.aii.ib.server.anonymized.username");
        // Only an absent property falls back to the default; an empty string set in the properties
        // is returned unchanged.
        if (userName == null) userName = DEFAULT_ANONYMIZED_USERNAME;
        return userName;
    }

    /**
     * Returns the system name used as a replacement in anonymized XML exports.
     *
     * @return The system name for anonymization.
     */
    public static final String getAnonymizedSystem() {
        final AIIProperties aProps = AIIProperties.getInstance();
        String sysName = aProps.getProperty("com.sap.aii.ib.server.anonymized.systemname");
        // As with the user name, only null triggers the default, so a configured empty value is
        // passed through.
        if (sysName == null) sysName = DEFAULT_ANONYMIZED_SYSTEMNAME;
        return sysName;
    }

}
