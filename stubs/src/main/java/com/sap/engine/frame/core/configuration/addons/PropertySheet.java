// Stands in for the application server's property sheet of a configuration: named property
// entries, read and replaced as a whole in java.util.Properties form.
package com.sap.engine.frame.core.configuration.addons;

import java.util.Properties;

import com.sap.engine.frame.core.configuration.ConfigurationException;

public interface PropertySheet {

    String[] getAllPropertyEntryNames() throws ConfigurationException;

    PropertyEntry getPropertyEntry(String name) throws ConfigurationException;

    void deleteAllPropertyEntries() throws ConfigurationException;

    /** a copy of all entries */
    Properties getProperties() throws ConfigurationException;

    /** replaces all entries by those of the given bytes (java.util.Properties format) */
    void updatePropertyEntries(byte[] properties) throws ConfigurationException;
}
