// Stands in for the application server's configuration: one node of its configuration store,
// holding config entries (name -> value), file entries (name -> bytes), a property sheet and
// sub-configurations. Here: a node of the host's in-memory store.
package com.sap.engine.frame.core.configuration;

import java.io.InputStream;
import java.util.Map;

import com.sap.engine.frame.core.configuration.addons.PropertySheet;

public interface Configuration {

    /** the path of this configuration, e.g. "cpacache/sub" */
    String getPath();

    /** closes this configuration (and releases its write lock when it was opened for writing) */
    void close() throws ConfigurationException;

    Map getAllConfigEntries() throws ConfigurationException;

    String[] getAllConfigEntryNames() throws ConfigurationException;

    Object getConfigEntry(String name) throws ConfigurationException;

    void addConfigEntry(String name, Object value) throws ConfigurationException;

    void modifyConfigEntry(String name, Object value) throws ConfigurationException;

    /** changes an entry; with create, a missing entry is added (type is not needed here) */
    void modifyConfigEntry(String name, Object value, int type, boolean create) throws ConfigurationException;

    void deleteConfigEntry(String name) throws ConfigurationException;

    void deleteAllConfigEntries() throws ConfigurationException;

    /** removes this configuration with everything below it */
    void deleteConfiguration() throws ConfigurationException;

    boolean existsSubConfiguration(String name) throws ConfigurationException;

    Configuration getSubConfiguration(String name) throws ConfigurationException;

    Configuration createSubConfiguration(String name) throws ConfigurationException;

    /** a sub-configuration of the given kind (1: a property sheet); every kind here holds all */
    default Configuration createSubConfiguration(String name, int type) throws ConfigurationException {
        return createSubConfiguration(name);
    }

    boolean existsFile(String name) throws ConfigurationException;

    InputStream getFile(String name) throws ConfigurationException;

    void addFileAsStream(String name, InputStream in) throws ConfigurationException;

    void updateFileAsStream(String name, InputStream in) throws ConfigurationException;

    void deleteFile(String name) throws ConfigurationException;

    String[] getAllFileEntryNames() throws ConfigurationException;

    PropertySheet getPropertySheetInterface() throws ConfigurationException;
}
