package com.sap.aii.proxy.xiruntime.core;

/**
 * Metadata of a generated type of an RFC (JCo) proxy: its ABAP name and type and those of its
 * fields, in addition to the metadata of every type.
 */
public interface JcoMetaData extends TypeMetaData {

    String getAbapName();

    int getAbapType();

    String getAbapTypeAsString();

    String getAbapTableName();

    boolean isAbapStructure();

    /**
     * Each field accessor takes a field position i, and the ABAP name and type it returns belong
     * to that field.
     */
    String getFieldAbapName(int i);

    int getFieldAbapType(int i);

    String getFieldAbapTypeAsString(int i);
}
