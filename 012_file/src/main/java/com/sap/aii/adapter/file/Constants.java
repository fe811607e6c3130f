/*
 * Fixed identifiers for the file adapter: its type, namespace, JNDI lookup name and messaging
 * connection settings, with the connection name built from type and namespace.
 */
package com.sap.aii.adapter.file;

public interface Constants {

    public static final String ADAPTER_TYPE = "File";
    public static final String ADAPTER_NS = "http://sap.com/xi/XI/System";
    public static final String ADAPTER_JNDI_LOOKUP = "SapXiFileAdapter";
    public static final String CONNECTION_FACTORY = "MessagingConnectionFactory";
    public static final String CONNECTION_NAME = ADAPTER_TYPE + '_' + ADAPTER_NS;
    public static final String CONNECTION_PROFILE = "XI";
}
