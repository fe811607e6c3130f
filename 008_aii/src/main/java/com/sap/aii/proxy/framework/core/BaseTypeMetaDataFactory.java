package com.sap.aii.proxy.framework.core;

/**
 * Factory for the metadata object of a generated type (see AbstractType.baseTypeMetaData()).
 * Metadata are built from the type's descriptor; only the RFC (JCo) back end (connection type 1)
 * has them.
 */
class BaseTypeMetaDataFactory {

    static AbstractType.BaseTypeMetaData createNewBaseTypeMetaData(BaseTypeDescriptor baseTypeDescriptor,
                                                                    int connectionType) {
        // Connection type 2 falls into the default branch and throws, so asking for XML metadata
        // fails.
        switch (connectionType) {
            case 1:
                return new JcoBaseTypeMetaData(baseTypeDescriptor);
            default:
                throw new RuntimeException("Implementation of BaseTypeMetaData missing");
        }
    }
}
